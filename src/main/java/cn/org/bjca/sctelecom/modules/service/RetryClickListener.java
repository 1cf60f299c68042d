/*
 * Handles the resend button of the failed-upload dialog: it calls handler.onBeforeTask(), executes
 * the handler's task with the handler's taskCode, then runs the base click handling.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class RetryClickListener extends DialogClickListener {

	final CaptureUploadTask	task;


	RetryClickListener( CaptureUploadTask task ) {
		super();
		this.task = task;
	}

	@Override
	public final void onClick( View v )
	{
		task.handler.onBeforeTask();
		task.handler.task.execute( new Integer[]{
			Integer.valueOf( task.handler.taskCode )
		} );
		
		super.onClick( v );
	}

}
