/*
 * Cancels a running document download from the progress dialog. It interrupts the download thread,
 * marks the download as cancelled and no longer running, unlocks the media controller and closes
 * the dialog.
 */
package cn.org.bjca.sctelecom;

import android.view.View;

final class CancelDownloadListener
  implements View.OnClickListener
{
  final MainActivity activity;
  private final Thread downloadThread;

  CancelDownloadListener(MainActivity activity, Thread downloadThread)
  {
    this.activity = activity;
    this.downloadThread = downloadThread;
  }

  @Override
  public final void onClick(View v) {
    this.downloadThread.interrupt();
    this.activity.downloadCancelled = true;
    this.activity.downloading = false;
    this.activity.mediaController.unlock();
    this.activity.loadingDialog.dismiss();
  }
}
