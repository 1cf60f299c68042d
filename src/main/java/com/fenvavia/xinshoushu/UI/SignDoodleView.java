/*
 * Doodle surface for SignGridView that passes its touch and stroke callbacks to the grid, keeping
 * the per-cell signed flags in step with what is drawn. Stroke points mark their cell signed, and
 * clearing at a point wipes that cell and marks it unsigned. Touch and touch-end events go to the
 * grid's delete-button handling.
 */
package com.fenvavia.xinshoushu.UI;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import com.fenvavia.xinshoushu.resource.ResourceCache;

final class SignDoodleView extends DoodleViewBase {

  final SignGridView grid;

  SignDoodleView(SignGridView grid, Context context, ResourceCache cache,
      int contentWidth, int contentHeight) {
    super(context, cache, contentWidth, contentHeight);
    this.grid = grid;
  }
  
  @Override
  public final void clearAt(Point touchPoint) {
    grid.onCellSigned(touchPoint);
    grid.updateCellPosition(touchPoint);
    grid.selectedIndex = grid.getSelectedIndex();
    
    // Points in the empty tail of the last row give an index at or past the cell count and are
    // skipped; with 13 cells, row 2 column 4 gives 14.
    if ((-1 < grid.selectedIndex) && (grid.selectedIndex < grid.cells.size()))
      grid.cells.getCell(grid.selectedIndex).signed = false;
    
    super.clearAt(touchPoint);
  }

  @Override
  public final void handleTouch(MotionEvent event) {
    grid.handleTouch(event);
  }

  @Override
  public final void handlePoints(float[] movePoint) {
    // The int cast applies to the coordinate before the division, so this is integer division:
    // with 225-pixel cells, point (500, 300) gives row 1, column 2, index 7.
    grid.cellPosition[0] = (int) movePoint[1] / grid.cellHeight; // row
    grid.cellPosition[1] = (int) movePoint[0] / grid.cellWidth; // column
    grid.selectedIndex = grid.getSelectedIndex();
    if ((-1 < grid.selectedIndex) && (grid.selectedIndex < grid.cells.size()))
      grid.cells.getCell(grid.selectedIndex).signed = true;
  }

  @Override
  public final void handleTouchEnd(MotionEvent event) {
    grid.handleTouch(event);
  }

}
