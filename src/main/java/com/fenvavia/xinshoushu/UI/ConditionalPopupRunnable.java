/*
 * Shows the prompt bubble over the first unsigned cell, but only if that cell is visible when this
 * runs. moveToNextUnsigned posts it after the scroll runnable, so the check sees the scrolled
 * position.
 */
package com.fenvavia.xinshoushu.UI;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

final class ConditionalPopupRunnable implements Runnable {

  final SignGridView grid;

  ConditionalPopupRunnable(SignGridView grid) {
    this.grid = grid;
  }

  @Override
  public final void run() {
    // isCellVisible also rewrites cellPosition into the cell's pixel offsets within the visible
    // area, which the placement below reads.
    if (grid.isCellVisible(grid.firstUnsignedIndex)) {
      // Uses the same lazy creation as ShowPopupRunnable, so whichever runs first builds the
      // single window kept on the grid.
      if (grid.popup == null) {
        TextView tv = new TextView(grid.context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        tv.setText("请将此字签署");
        tv.setPadding(25, 20, 20, 20);
        grid.popup = new PopupWindow(tv);
        grid.popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        grid.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        grid.popup.setBackgroundDrawable(grid.settings.getBubbleImage());
        grid.popup.setFocusable(true);
        grid.popup.setOutsideTouchable(true);
      }

      // Uses the same anchor arithmetic as ShowPopupRunnable: the cell's horizontal centre, and
      // half a cell down from the cell's top.
      grid.popup.showAsDropDown(grid, grid.cellPosition[1] + (grid.cellWidth >> 1),
          (grid.cellHeight >> 1) - (grid.getHeight() - grid.cellPosition[0]));
    }
  }

}
