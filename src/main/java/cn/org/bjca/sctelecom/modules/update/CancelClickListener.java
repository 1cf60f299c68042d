/*
 * Declining the update dialog dismisses it and finishes the activity that ran the check.
 */
package cn.org.bjca.sctelecom.modules.update;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final UpdateManager manager;

	CancelClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(View v) {
		manager.dialog.dismiss();
		manager.activity.finish();
	}
}
