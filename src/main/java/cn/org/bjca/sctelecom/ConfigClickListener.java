/*
 * Resumes the media controller, then opens the wifi settings intent from BjcaConfig for a result
 * with request code 99, before the base dialog click handling runs.
 */
package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class ConfigClickListener extends DialogClickListener {

	final ServiceStatusHandler handler;

	ConfigClickListener(ServiceStatusHandler statusHandler) {
		handler = statusHandler;
	}

	@Override
	public final void onClick(View v) {
		handler.activity.mediaController.resume();
		handler.activity.startActivityForResult(BjcaConfig.wifiSettingsIntent(), 99);
		super.onClick(v);
	}
}
