/*
 * Accepting the update swaps the question dialog for a progress dialog and builds the package URL
 * as the update base URL plus the remote version name. It then starts the download thread, setting
 * the cancel listener first so the listener holds that thread.
 */
package cn.org.bjca.sctelecom.modules.update;

import android.view.View;

import cn.org.bjca.sctelecom.R;
import cn.org.bjca.sctelecom.UI.ProgressDialog;

final class DownloadClickListener implements View.OnClickListener {
	final UpdateManager manager;

	DownloadClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(View v) {
		manager.dialog.dismiss();
		manager.progressDialog = new ProgressDialog(manager.activity, 1, true);
		manager.progressDialog.setTitleText("正在下载");
		manager.progressDialog.setMessageText("请稍候...");
		String url = manager.activity.getResources().getString(R.string.update_url) + manager.versionName;
		manager.progressDialog.show();
		Thread downloadThread = new DownloadThread(manager, url);
		manager.progressDialog.setCancelListener(new CancelDownloadListener(manager, downloadThread));
		downloadThread.start();
	}
}
