/*
 * Posted by scrollToRow; it jumps the grid so that the given row's top edge, at row times
 * cellHeight, is at the top.
 */
package com.fenvavia.xinshoushu.UI;

final class ScrollToRunnable implements Runnable {

  private final int position;
  final SignGridView grid;

  ScrollToRunnable(SignGridView grid, int position) {
    this.grid = grid;
    this.position = position;
  }

  @Override
  public final void run() {
    grid.scrollTo(0, position * grid.cellHeight);
  }

}
