/*
 * Touch listener that ignores every event and returns false, leaving the event to the view's own
 * touch handling.
 */
package com.fenvavia.xinshoushu.UI;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {

  final SignGridView grid;

  NoOpTouchListener(SignGridView grid) {
    this.grid = grid;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    return false;
  }

}
