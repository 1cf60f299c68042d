/*
 * Acts on the item picked in the login screen's choice dialog: index 0 opens the scanner and index
 * 1 runs the network test. Both go through the LoginActivity held by the parent click listener.
 */
package cn.org.bjca.sctelecom;

import android.content.DialogInterface;

import cn.org.bjca.sctelecom.modules.transport.HttpUtil;

final class LoginMenuChoiceListener implements
		android.content.DialogInterface.OnClickListener {

	final LoginMenuClickListener parent;

	LoginMenuChoiceListener(LoginMenuClickListener listener) {
		parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Indices must follow the order of LoginActivity.menuItems. Any other index is ignored.
		switch (which) {
		case 0:
			LoginActivity.startScanner(parent.activity);
			break;
		case 1:
			HttpUtil.testNetwork(parent.activity.activity);
			break;
		}
	}
}
