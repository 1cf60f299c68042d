/*
 * Handles a click on the login screen's menu control by showing a choice dialog. Each click builds
 * a new LoginMenuChoiceListener that points back to this listener and its activity.
 */
package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;

/**
 * Opens the choice dialog built from LoginActivity.menuItems. The chosen index goes to
 * LoginMenuChoiceListener.
 */
final class LoginMenuClickListener implements View.OnClickListener {

	final LoginActivity activity;

	LoginMenuClickListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public final void onClick(View view) {
		CustomDialogFragment.getInstance().showChoiceDialog(activity.activity,
				LoginActivity.menuItems, new LoginMenuChoiceListener(this));
	}
}
