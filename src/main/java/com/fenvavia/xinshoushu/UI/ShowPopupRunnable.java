/*
 * Shows the prompt bubble at the first unsigned cell without checking visibility again.
 * moveToNextUnsigned posts it only after isCellVisible returned true, which left the cell's pixel
 * offsets in cellPosition.
 */
package com.fenvavia.xinshoushu.UI;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

final class ShowPopupRunnable implements Runnable {

  final SignGridView grid;

  ShowPopupRunnable(SignGridView grid) {
    this.grid = grid;
  }

  @Override
  public final void run() {
    // The popup is built once and kept on the grid, so ConditionalPopupRunnable reuses the same
    // window.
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

    // showAsDropDown measures from the grid's bottom edge. With height 1000, a cell top offset of
    // 300 and 225-pixel cells, yoff is 112 - 700 = -588, which puts the bubble half a cell below
    // the cell top; xoff is the cell's left plus half a cell.
    grid.popup.showAsDropDown(grid, grid.cellPosition[1] + (grid.cellWidth >> 1),
        (grid.cellHeight >> 1) - (grid.getHeight() - grid.cellPosition[0]));
  }

}
