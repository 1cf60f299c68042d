package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class RetryClickListener extends DialogClickListener {

	final NetworkCheckTask owner;

	RetryClickListener(NetworkCheckTask checkTask) {
		owner = checkTask;
	}

	/**
	 * Retrying goes straight to the main screen without repeating the network test.
	 */
	@Override
	public final void onClick(View v) {
		super.onClick(v);
		LoginActivity.openMainActivity(owner.owner.activity);
	}
}
