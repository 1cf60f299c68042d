/*
 * Attached to the upload success dialog: when the dialog is dismissed, it calls prepare() on the
 * task's handler.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.content.DialogInterface;

final class UploadDismissListener implements DialogInterface.OnDismissListener {

	final CaptureUploadTask task;

	UploadDismissListener( CaptureUploadTask task ) {
		this.task = task;
	}

	@Override
	public final void onDismiss( DialogInterface dialog ) {
		task.handler.prepare();
	}

}
