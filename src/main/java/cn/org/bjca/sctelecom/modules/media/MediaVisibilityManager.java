/*
 * Drives showing and hiding of a MediaPlayerImpl. attach binds the view and notes whether it holds
 * content, scheduleAutoShow starts a repeating timer task, and animateShow or animateHide post a
 * runnable to the activity's UI thread. visible is set by VisibilityAnimationListener when a slide
 * ends, and the helpers hold a back reference to this manager.
 */
package cn.org.bjca.sctelecom.modules.media;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

import java.util.Timer;
import java.util.TimerTask;

public final class MediaVisibilityManager {
	MediaPlayerImpl mediaView;
	boolean contentAttached;
	boolean visible;
	boolean locked;
	boolean skipNextShow;
	private int delayMs;
	private Activity activity;
	private Timer timer;
	
	Animation.AnimationListener animationListener = new VisibilityAnimationListener(this);
	private TimerTask idleShowTask = new IdleShowTask(this);
	
	public MediaVisibilityManager(Activity activity) {
		contentAttached = false;
		visible = false;
		locked = false;
		skipNextShow = false;
		// 20000 ms is both the first delay and the period of the auto-show task.
		delayMs = 20000;
		timer = new Timer();
		this.activity = activity;
	}

	public final void attach(View view) {
		if (view instanceof MediaPlayerImpl) {
			mediaView = (MediaPlayerImpl) view;
			mediaView.setOnClickListener(new HideOnClickListener(this));
			// Captured once here; content added to the view later does not change it, and
			// scheduleAutoShow checks only this copy.
			contentAttached = mediaView.isContentAdded();
		}
	}
	
	
	public final boolean isVisible() {
		return visible;
	}
	
	public final void requestSkipNextShow() {
		skipNextShow = true;
	}

	/**
	 * A TimerTask can be scheduled only once, so a second call on the same manager throws. After
	 * destroy the timer is null.
	 */
	public final void scheduleAutoShow() {
		if (contentAttached) {
			timer.scheduleAtFixedRate(idleShowTask, delayMs, delayMs);
		}
	}

	public final void lock() {
		locked = true;
	}

	public final void unlock() {
		locked = false;
		skipNextShow = true;
	}

	public final void destroy() {
		timer.cancel();
		timer = null;
		if (mediaView != null) {
			mediaView.stop();
			mediaView = null;
		}
	}

	public final void animateShow() {
		// Below HONEYCOMB_MR2, InstantShowRunnable is posted instead of the sliding
		// SlideInRunnable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			activity.runOnUiThread(new InstantShowRunnable(this));
		} else {
			activity.runOnUiThread(new SlideInRunnable(this));
		}
	}

	public final void animateHide() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			activity.runOnUiThread(new InstantHideRunnable(this));
		} else {
			activity.runOnUiThread(new SlideOutRunnable(this));
		}
	}

	public final void pause() {
		if (mediaView != null) {
			mediaView.pause();
		}
	}
	
	public final void resume() {
		// Only a visible view resumes playback, so a hidden one stays paused.
		if (mediaView != null && visible) {
			mediaView.play();
		}
	}
}
