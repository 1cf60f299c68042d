/*
 * Plays one video file picked at random from the video folder and records in loaded whether a file
 * was set.
 */
package cn.org.bjca.sctelecom.modules.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import cn.org.bjca.sctelecom.BjcaConfig;

import java.io.File;

// called from MediaPlayerImpl.java

public class TransparentVideoView extends VideoView {
	
	private boolean loaded;

	public TransparentVideoView(Context context) {
		super(context);
		loaded = false;
		loadRandomVideo();

	}

	public TransparentVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loaded = false;
		loadRandomVideo();
	}

	public TransparentVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loaded = false;
		loadRandomVideo();
	}

	private void loadRandomVideo() {
		try {
			File dir = new File(BjcaConfig.videoAdPath);
			File list[] = dir.listFiles();
			// floor(random·n + 1) − 1 ranges over 0..n−1: with 3 files and random 0.5, floor(2.5)
			// − 1 gives index 1. An empty or missing folder makes the lookup throw, and the catch
			// turns that into loaded false.
			File current = dir.listFiles()[(int) (Math.floor(Math.random() * list.length + 1) - 1)];
			setVideoURI(Uri.fromFile(current));
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
			loaded = false;
		}
	}

	public final boolean isLoaded() {
		return loaded;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Returns false so touches go on to the parent frame.
		return false;
	}
}
