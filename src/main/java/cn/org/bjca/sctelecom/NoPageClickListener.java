/*
 * Starts a download with a new progress dialog on click, but only while no download is running and
 * the no-page view is on screen.
 */
package cn.org.bjca.sctelecom;

import android.view.View;

final class NoPageClickListener
  implements View.OnClickListener
{
  final MainActivity activity;

  NoPageClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    if ((!this.activity.downloading) && 
      (this.activity.noPageContainer.isShown())) {
      this.activity.startDownload(false);
    }
  }
}
