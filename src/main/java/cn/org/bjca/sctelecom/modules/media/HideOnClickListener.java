/*
 * Tapping the visible media view hides it and sets skipNextShow, so the next idle tick does not
 * show it again at once.
 */
package cn.org.bjca.sctelecom.modules.media;

import android.view.View;

final class HideOnClickListener implements View.OnClickListener {
	final MediaVisibilityManager manager;

	HideOnClickListener(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(View v) {
		if (manager.visible) {
			manager.animateHide();
			manager.skipNextShow = true;
		}
	}

}
