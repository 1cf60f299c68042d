package cn.org.bjca.sctelecom.modules.media;

final class SlideRunnable implements Runnable {
	final MediaVisibilityManager manager;

	SlideRunnable(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.animationListener.onAnimationStart(null);
		manager.animationListener.onAnimationEnd(null);
	}
}
