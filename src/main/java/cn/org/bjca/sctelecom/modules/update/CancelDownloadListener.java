/*
 * Cancels a running download: interrupts the thread, sets the cancelled flag the download loop
 * polls, dismisses the progress dialog and finishes the activity.
 */
package cn.org.bjca.sctelecom.modules.update;

import android.view.View;

final class CancelDownloadListener implements View.OnClickListener {
	final UpdateManager manager;
	private final Thread downloadThread;

	CancelDownloadListener(UpdateManager manager, Thread downloadThread) {
		this.manager = manager;
		this.downloadThread = downloadThread;
	}

	@Override
	public final void onClick(View v) {
		downloadThread.interrupt();
		manager.cancelled = true;
		manager.progressDialog.dismiss();
		manager.activity.finish();
	}
}
