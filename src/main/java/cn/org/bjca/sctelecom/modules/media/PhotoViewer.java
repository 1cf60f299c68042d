/*
 * Shows every decodable picture in the picture folder as a looping slideshow, drawn as the view's
 * background with five seconds per frame. The animation is a static field that each new viewer
 * replaces, so the static start, stop and release methods always act on the most recently built
 * one. isLoaded tells the host whether at least one frame was added.
 */
package cn.org.bjca.sctelecom.modules.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.org.bjca.sctelecom.BjcaConfig;

import java.io.File;

// called from MediaPlayerImpl.java
public class PhotoViewer extends ImageView implements MediaCallback {
	
	private boolean loaded;
	private static AnimationDrawable frames;
	private final int interval;

	public PhotoViewer(Context context) {
		super(context);
		this.loaded = false;
		this.interval = 5000;
		loadFrames();
	}

	public PhotoViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loaded = false;
		this.interval = 5000;
		loadFrames();
	}

	public PhotoViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.loaded = false;
		this.interval = 5000;
		loadFrames();
	}
	
	public static void stopAnimation() {
		frames.stop();
	}
	
	public static void startAnimation() {
		frames.start();
	}
	
	public static void pauseAnimation() {
		frames.stop();
	}
	
	/**
	 * Recycles each frame's bitmap, unhooks callbacks, then nulls the shared animation; any later
	 * start or stop needs a new viewer first.
	 */
	public static void releaseFrames() {
		frames.stop();
		for (int i = 0; i < frames.getNumberOfFrames(); i++) {
			Drawable d = frames.getFrame(i);
			if (d instanceof BitmapDrawable) {
				((BitmapDrawable) d).getBitmap().recycle();
			}
			d.setCallback(null);
		}
		frames.setCallback(null);
		frames = null;
	}

	private void loadFrames() {
		// Made before the folder is read, so a missing folder still leaves a frame-less animation
		// but skips the final start.
		frames = new AnimationDrawable();
		File galleryPath = new File(BjcaConfig.picAdPath);
		File list[] = galleryPath.listFiles();
		// listFiles gives null when the path is not a readable directory; loaded then stays false.
		if (list == null)
			return;
		else {
			for (int j = 0; j < list.length; j++) {
				File f = list[j];
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
					// Files that do not decode as images are skipped; one good picture is enough
					// to set loaded.
					if (bitmap == null)
						continue;
					BitmapDrawable frame = new BitmapDrawable(bitmap);
					frames.addFrame(frame, interval);
					loaded = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			frames.setOneShot(false);
			setBackgroundDrawable(frames);
			setScaleType(ScaleType.CENTER_INSIDE);
		}
		frames.start();
	}
	
	public final boolean isLoaded() {
		return loaded;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.e("PhotoViewer", "dispatchTouchEvent");
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("PhotoViewer", "onTouchEvent");
		// Always returns false so touches pass back up to the parent frame; both touch methods log
		// every event.
		super.onTouchEvent(event);
		return false;
	}
}
