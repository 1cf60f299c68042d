/*
 * Hosts at most one media child in a centred, full-size frame: a looping photo slideshow for IMAGE
 * or a randomly picked video for VIDEO. setMediaType builds the child. release drops the child but
 * keeps mediaType, so restore can rebuild the same kind, and stop ends playback. contentAdded
 * records whether a child is currently held. The viewer fields are static, so every instance
 * shares the last photo viewer and video view built.
 */
package cn.org.bjca.sctelecom.modules.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MediaPlayerImpl extends FrameLayout implements MediaCallback {

	private static PhotoViewer photoViewer;
	static TransparentVideoView videoView;
	
	/**
	 * Shared by every child this class adds; the static block centres it once for the whole class.
	 */
	private static FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	private boolean contentAdded;
	private MediaType mediaType;
	boolean playing;
	private int savedPosition;
	
	static {
		layoutParams.gravity = Gravity.CENTER;
	}

	public MediaPlayerImpl(Context context) {
		super(context);
		contentAdded = false;
		playing = false;
		savedPosition = -1;
	}

	public MediaPlayerImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentAdded = false;
		playing = false;
		savedPosition = -1;
	}

	public MediaPlayerImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		contentAdded = false;
		playing = false;
		savedPosition = -1;
	}

	/**
	 * The viewer loads its pictures while it is being built; if none loaded, it is dropped and
	 * false goes into contentAdded.
	 */
	private boolean addPhotoViewer() {
		boolean result = true;
		photoViewer = new PhotoViewer(getContext());
		photoViewer.setLayoutParams(layoutParams);
		if (photoViewer.isLoaded()) {
			addView(photoViewer);
		} else {
			photoViewer = null;
			result = false;
		}
		return result;
	}

	private boolean addVideoView() {
		boolean result = true;
		videoView = new TransparentVideoView(getContext());
		videoView.setLayoutParams(layoutParams);
		videoView.setOnPreparedListener(new PreparedListener(this));
		if (videoView.isLoaded()) {
			addView(videoView);
		} else {
			videoView = null;
			result = false;
		}
		return result;
	}

	/**
	 * With nothing attached, a type other than IMAGE or VIDEO is remembered but builds nothing;
	 * with content attached, such a type is ignored.
	 */
	public final void setMediaType(MediaType newType) {
		// 1. if nothing attached
		if (!contentAdded) {
			mediaType = newType;
			if (newType == MediaType.IMAGE) {
				contentAdded = addPhotoViewer();
			} else if (newType == MediaType.VIDEO) {
				contentAdded = addVideoView();
			}
		// 2. if something attached
		} else {
			if (newType == mediaType) {
			// 2.1 if type not changed, do nothing
			} else {
			// 2.2 if type changed
				if (newType == MediaType.VIDEO) {
					// 2.2.1 if changed to video
					if (photoViewer != null) {
						photoViewer.releaseFrames();
						removeAllViews();
						photoViewer = null;
					}
					// mediaType is set even if the new view fails to load, so a later restore
					// retries the same type.
					mediaType = newType;
					contentAdded = addVideoView();
				} else if (newType == MediaType.IMAGE) {
					// 2.2.2 if changed to image
					if (videoView != null) {
						videoView.stopPlayback();
						removeAllViews();
						videoView = null;
					}
					mediaType = newType;
					contentAdded = addPhotoViewer();
				}
			}
		}
	}

	public final boolean isContentAdded() {
		return contentAdded;
	}

	/**
	 * VisibilityAnimationListener calls this once the frame is hidden. Only the child matching
	 * mediaType is stopped, but all child views are removed.
	 */
	public final void release() {
		if (mediaType == MediaType.VIDEO) {
			if (videoView != null) {
				videoView.stopPlayback();
			}
			removeAllViews();
			videoView = null;
		} else if (mediaType == MediaType.IMAGE) {
			if (photoViewer != null) {
				photoViewer.stopAnimation();
			}
			removeAllViews();
			photoViewer = null;
		}
		contentAdded = false;
		System.gc();
	}

	/**
	 * Does nothing while content is attached; a rebuilt video view picks a fresh random file.
	 */
	public final void restore() {
		if (!contentAdded) {
			if (mediaType == MediaType.IMAGE) {
				contentAdded = addPhotoViewer();
			} else if (mediaType == MediaType.VIDEO) {
				contentAdded = addVideoView();
			}
		}
	}

	/**
	 * playing changes only when the matching child exists, here and in pause.
	 */
	public final void play() {
		if (mediaType == MediaType.VIDEO) {
			if (videoView != null) {
				videoView.start();
				playing = true;
			}
		} else if (mediaType == MediaType.IMAGE) {
			if (photoViewer != null) {
				photoViewer.startAnimation();
				playing = true;
			}
		}
	}

	public final void pause() {
		if (mediaType == MediaType.VIDEO) {
			if (videoView != null) {
				videoView.pause();
				playing = false;
			}
		} else if (mediaType == MediaType.IMAGE) {
			if (photoViewer != null) {
				photoViewer.pauseAnimation();
				playing = false;
			}
		}
	}

	/**
	 * A video view is suspended and dropped from the field but left in the layout, while the photo
	 * viewer is removed. Either way contentAdded becomes false.
	 */
	public final void stop() {
		if (mediaType == MediaType.VIDEO) {
			if (videoView != null) {
				videoView.suspend();
				videoView = null;
				playing = false;
			}
		} else if (mediaType == MediaType.IMAGE) {
			if (photoViewer != null) {
				photoViewer.releaseFrames();
				// The viewer's recycled pictures must not be drawn again.
				removeAllViews();
				photoViewer = null;
				playing = false;
			}
		}
		contentAdded = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// While hidden, the event still reaches the base class but false is returned, so it is
		// never reported as consumed.
		if (getVisibility() == View.VISIBLE) {
			result = super.onTouchEvent(event);
		} else {
			super.onTouchEvent(event);
		}
		return result;
	}

}
