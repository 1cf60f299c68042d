package cn.org.bjca.sctelecom.modules.media;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final MediaVisibilityManager manager;

	ToggleClickListener(MediaVisibilityManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(View v) {
		if (manager.visible) {
			manager.animateShow();
			manager.skipNextHide = true;
		}
	}

}
