package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class RetryClickListener extends DialogClickListener {

	final NetworkCheckTask owner;

	RetryClickListener(NetworkCheckTask checkTask) {
		owner = checkTask;
	}

	/**
	 * Retrying goes straight to getServerInfo without repeating the network test.
	 */
	@Override
	public final void onClick(View v) {
		super.onClick(v);
		owner.owner.activity.getServerInfo();
	}
}
