/*
 * When the dialog closes, the login activity reloads its operators and stops the polling service,
 * then a click on its login button is simulated.
 */
package cn.org.bjca.sctelecom;

import android.content.DialogInterface;

final class DismissListener implements
		android.content.DialogInterface.OnDismissListener {
	
	final LoginActivity activity;

	DismissListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.loadOperators();
		LoginActivity.stopPollingService(this.activity);
		this.activity.loginButton.performClick();
	}
}
