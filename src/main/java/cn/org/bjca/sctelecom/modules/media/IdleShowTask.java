/*
 * Timer task that shows the media view when content is attached and the view is hidden and
 * unlocked, unless a tap asked to skip this tick. The skip flag is cleared either way.
 */
package cn.org.bjca.sctelecom.modules.media;

import java.util.TimerTask;

final class IdleShowTask extends TimerTask {
	final MediaVisibilityManager manager;

	IdleShowTask(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		boolean show = manager.contentAttached && !manager.visible && !manager.locked && !manager.skipNextShow;
		if (show) {
			manager.animateShow();
		}
		if (manager.skipNextShow) {
			manager.skipNextShow = false;
		}
	}
}
