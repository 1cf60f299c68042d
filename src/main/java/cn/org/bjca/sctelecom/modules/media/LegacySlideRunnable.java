package cn.org.bjca.sctelecom.modules.media;

final class LegacySlideRunnable implements Runnable {
	final MediaVisibilityManager manager;

	LegacySlideRunnable(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.animationListener.onAnimationStart(null);
		manager.animationListener.onAnimationEnd(null);
	}
}
