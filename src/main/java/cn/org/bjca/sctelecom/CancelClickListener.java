/*
 * Dialog button listener that resumes the activity's media controller through the service status
 * handler, then passes the click to the base dialog listener.
 */
package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class CancelClickListener extends DialogClickListener {

	final ServiceStatusHandler handler;
	
	CancelClickListener(ServiceStatusHandler statusHandler) {
		handler = statusHandler;
	}
	
	@Override
	public final void onClick(View v) {
		handler.activity.mediaController.resume();
		super.onClick(v);
	}
}
