package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class RetryClickListener extends DialogClickListener {

	final NetworkCheckTask owner;

	RetryClickListener(NetworkCheckTask checkTask) {
		owner = checkTask;
	}

	/**
	 * Retrying goes straight to the main screen without repeating the network test, with the
	 * selected operator loaded as after a good test (result 1).
	 */
	@Override
	public final void onClick(View v) {
		super.onClick(v);
		owner.onPostExecute(1);
	}
}
