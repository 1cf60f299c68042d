/*
 * Turns status codes from PollingService into actions on MainActivity; the codes arrive through
 * StatusCallback as message.what. Code 1 starts a document download with the SendRand text, 257
 * pauses playback and shows the network-lost alert, 258 closes that alert, and 259 returns to
 * login and stops polling. The handler reads and writes MainActivity's flags, media controller and
 * alertDialog fields directly.
 */
package cn.org.bjca.sctelecom;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;

final class ServiceStatusHandler extends Handler {

	final MainActivity activity;

	ServiceStatusHandler(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		// Starts a download only when the service is bound, no download is running and no document
		// is ready. message.obj must be a String.
		case 1:
			if ((activity.serviceBound) && (!activity.downloading)
					&& (!activity.documentReady)) {
				if (activity.mediaController.isVisible()) {
					activity.mediaController.animateHide();
				}
				// The SendRand text is stored on the activity before startDownload(false) is
				// called.
				activity.sendRand = ((String) message.obj);
				activity.startDownload(false);
			}
			break;
		// Hides and pauses playback. It returns early while an alert is already showing, so
		// repeated messages never stack dialogs.
		case 257:
			if (activity.mediaController.isVisible()) {
				activity.mediaController.animateHide();
			}
			activity.mediaController.pause();
			if ((activity.alertDialog != null)
					&& (activity.alertDialog.isShowing())) {
				return;
			}
			activity.alertDialog = CustomDialogFragment.getInstance()
					.showAlertDialog(
							activity.activity,
							activity.getString(R.string.alert_message_network_lost),
							new ConfigClickListener(this),
							new CancelClickListener(this), true);

			break;
		// Closes the alert only if one exists and is still showing.
		case 258:
			if ((activity.alertDialog != null)
					&& (activity.alertDialog.isShowing())) {
				activity.alertDialog.dismiss();
			}
			break;
		// Switches to the login screen and finishes this activity.
		case 259:
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
			// finish() only schedules the close, so the activity can still stop the polling
			// service after it.
			activity.stopPollingService();
			break;
		default:
			break;
		}
		// Every code, whether handled or not, is also passed to the base Handler.
		super.handleMessage(message);
	}
}
