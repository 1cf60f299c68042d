package cn.org.bjca.sctelecom.modules.media;

import java.util.TimerTask;

final class HideTimerTask extends TimerTask {
	final MediaVisibilityManager manager;

	HideTimerTask(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		boolean hide = manager.contentAttached && !manager.visible && !manager.locked && !manager.skipNextHide;
		if (hide) {
			manager.animateToggle();
		}
		if (manager.skipNextHide) {
			manager.skipNextHide = false;
		}
	}
}
