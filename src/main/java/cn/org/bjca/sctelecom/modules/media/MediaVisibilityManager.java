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
	boolean skipNextHide;
	private int delayMs;
	private Activity activity;
	private Timer timer;
	
	Animation.AnimationListener animationListener = new VisibilityAnimationListener(this);
	private TimerTask hideTask = new HideTimerTask(this);
	
	public MediaVisibilityManager(Activity a) {
		contentAttached = false;
		visible = false;
		locked = false;
		skipNextHide = false;
		delayMs = 20000;
		timer = new Timer();
		this.activity = a;
	}

	public final void attach(View mv) {
		if (mv instanceof MediaPlayerImpl) {
			mediaView = (MediaPlayerImpl) mv;
			mediaView.setOnClickListener(new ToggleClickListener(this));
			contentAttached = mediaView.isContentAdded();
		}
	}
	
	
	public final boolean isVisible() {
		return visible;
	}
	
	public final void requestSkipNextHide() {
		skipNextHide = true;
	}

	public final void scheduleAutoHide() {
		if (contentAttached) {
			timer.scheduleAtFixedRate(hideTask, delayMs, delayMs);
		}
	}

	public final void lock() {
		locked = true;
	}

	public final void unlock() {
		locked = false;
		skipNextHide = true;
	}

	public final void destroy() {
		timer.cancel();
		timer = null;
		if (mediaView != null) {
			mediaView.stop();
			mediaView = null;
		}
	}

	public final void animateToggle() {
		if (Build.VERSION.SDK_INT < 13) {
			activity.runOnUiThread(new LegacySlideRunnable(this));
		} else {
			activity.runOnUiThread(new SlideInRunnable(this));
		}
	}

	public final void animateShow() {
		if (android.os.Build.VERSION.SDK_INT < 13) {
			activity.runOnUiThread(new SlideRunnable(this));
		} else {
			activity.runOnUiThread(new PreparedAnimationRunner(this));
		}
	}

	public final void pause() {
		if (mediaView != null) {
			mediaView.pause();
		}
	}
	
	public final void resume() {
		if (mediaView != null && visible == true) {
			mediaView.play();
		}
	}
}
