/*
 * Hides the view without an animation by calling the manager's animation listener's start and end
 * callbacks directly, with a null animation.
 */
package cn.org.bjca.sctelecom.modules.media;

final class InstantHideRunnable implements Runnable {
	final MediaVisibilityManager manager;

	InstantHideRunnable(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.animationListener.onAnimationStart(null);
		manager.animationListener.onAnimationEnd(null);
	}
}
