/*
 * Touch listener that copies the doodle view's focused rectangle into the grid's visibleRect on
 * each touch, and returns false so the touch is still handled.
 */
package com.fenvavia.xinshoushu.UI;

import android.view.MotionEvent;
import android.view.View;

final class FocusRectTouchListener implements View.OnTouchListener {

  final SignGridView grid;

  FocusRectTouchListener(SignGridView grid) {
    this.grid = grid;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    grid.doodleView.getFocusedRect(grid.visibleRect);
    return false;
  }

}
