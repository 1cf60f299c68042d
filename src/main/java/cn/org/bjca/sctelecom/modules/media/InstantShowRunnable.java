/*
 * Shows the view without an animation by calling the listener's start and end callbacks directly;
 * the listener must accept a null animation.
 */
package cn.org.bjca.sctelecom.modules.media;

final class InstantShowRunnable implements Runnable {
	final MediaVisibilityManager manager;

	InstantShowRunnable(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.animationListener.onAnimationStart(null);
		manager.animationListener.onAnimationEnd(null);
	}
}
