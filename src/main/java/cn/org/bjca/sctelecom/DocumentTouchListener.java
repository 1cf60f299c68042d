package cn.org.bjca.sctelecom;

import android.view.MotionEvent;
import android.view.View;

final class DocumentTouchListener
  implements View.OnTouchListener
{
  final MainActivity activity;

  DocumentTouchListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    // Returning false leaves the event to other handlers. The touch only asks for the next show to
    // be skipped.
    this.activity.mediaController.requestSkipNextShow();
    return false;
  }
}
