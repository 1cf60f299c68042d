/*
 * Finishes the download on the handler's thread. It closes the progress dialog, then reports a
 * failure, deletes a cancelled download, or opens the downloaded package with the system
 * installer.
 */
package cn.org.bjca.sctelecom.modules.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.sctelecom.R;
import cn.org.bjca.sctelecom.UI.CustomDialogFragment;

final class UpdateHandler extends Handler {
	final UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		manager.progressDialog.cancel();
		if (msg.what == 1) {
			// The download failed: nothing to install, and the user is told so.
			CustomDialogFragment.getInstance().showMessageDialog(manager.activity, manager.activity.getString(R.string.alert_message_server_error), null);
		} else if (manager.cancelled) {
			// Reached when what is not 1 but cancel was pressed; the partly written file is
			// removed.
			manager.apkFile.delete();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(manager.apkFile), "application/vnd.android.package-archive");
			manager.activity.startActivity(intent);
		}
	}
}
