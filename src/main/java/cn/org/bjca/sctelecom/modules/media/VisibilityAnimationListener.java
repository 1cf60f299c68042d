/*
 * Flips the media view when a slide ends: a visible view is hidden and released, and an invisible
 * one is shown and played, with manager.visible kept in step. A GONE view is left alone.
 */
package cn.org.bjca.sctelecom.modules.media;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {
	final MediaVisibilityManager manager;

	VisibilityAnimationListener(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (manager.mediaView.getVisibility() == View.VISIBLE) {
			manager.mediaView.setVisibility(View.INVISIBLE);
			manager.mediaView.release();
			manager.visible = false;
		} else if (manager.mediaView.getVisibility() == View.INVISIBLE) {
			manager.mediaView.setVisibility(View.VISIBLE);
			manager.mediaView.play();
			manager.visible = true;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// A hidden view gets its content rebuilt before sliding into sight, and playback is paused
		// during either slide.
		if (manager.mediaView.getVisibility() == View.INVISIBLE) {
			manager.mediaView.restore();
		}
		manager.mediaView.pause();
	}
}
