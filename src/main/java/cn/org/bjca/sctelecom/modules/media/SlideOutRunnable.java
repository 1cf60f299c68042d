/*
 * Slides the media view out to the left over one second. Fill-after keeps the view at its end
 * position once the animation is done. Nothing happens if the view is not visible.
 */
package cn.org.bjca.sctelecom.modules.media;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SlideOutRunnable implements Runnable {
	final MediaVisibilityManager manager;

	SlideOutRunnable(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		View view = manager.mediaView;
		Animation.AnimationListener animationListener = manager.animationListener;
		if (view.getVisibility() == View.VISIBLE) {
			// The view moves from x offset 0 to minus its width; for example, a 480 px wide view
			// ends 480 px to the left, outside its own bounds.
			Animation slideOut = new TranslateAnimation(0.0F, -view.getWidth(), 0.0F, 0.0F);
			if (animationListener != null) {
				slideOut.setAnimationListener(animationListener);
			}
			slideOut.setDuration(1000L);
			slideOut.setFillEnabled(true);
			slideOut.setFillAfter(true);
			view.startAnimation(slideOut);
		}
	}
}
