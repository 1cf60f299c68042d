/*
 * Slides the media view in from one view-width left of its place to its resting position over one
 * second. It starts only when the view is not already visible. Fill-after holds the end position,
 * and the manager's listener flips visibility when the slide ends.
 */
package cn.org.bjca.sctelecom.modules.media;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SlideInRunnable implements Runnable {
	final MediaVisibilityManager manager;

	SlideInRunnable(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		View view = manager.mediaView;
		Animation.AnimationListener animationListener = manager.animationListener;
		if (view.getVisibility() != View.VISIBLE) {
			Animation slideIn = new TranslateAnimation(-view.getWidth(), 0.0F, 0.0F, 0.0F);
			if (animationListener != null) {
				slideIn.setAnimationListener(animationListener);
			}
			slideIn.setDuration(1000L);
			slideIn.setFillEnabled(true);
			slideIn.setFillAfter(true);
			view.startAnimation(slideIn);
		}
	}
}
