/*
 * Posted by smoothScrollToRow; it animates the grid's scroll until the given row's top, at row
 * times cellHeight, reaches the top.
 */
package com.fenvavia.xinshoushu.UI;

final class SmoothScrollRunnable implements Runnable {

  private final int position;
  final SignGridView grid;

  SmoothScrollRunnable(SignGridView grid, int position) {
    this.grid = grid;
    this.position = position;
  }

  @Override
  public final void run() {
    grid.smoothScrollTo(0, position * grid.cellHeight);
  }

}
