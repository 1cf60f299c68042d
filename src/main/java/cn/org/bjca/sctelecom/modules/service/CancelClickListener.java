/*
 * Handles the cancel button of the failed-upload dialog: after the base click handling it finishes
 * the activity held by the task's handler.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class CancelClickListener extends DialogClickListener {

	final CaptureUploadTask	task;


	CancelClickListener( CaptureUploadTask task ) {
		super();
		this.task = task;
	}

	@Override
	public final void onClick( View v )
	{
		super.onClick( v );
		task.handler.activity.finish();
	}

}
