/*
 * One grid cell: its text, the top-left point of its delete button, a signed flag and the button's
 * state.
 */
package com.fenvavia.xinshoushu.UI;

import android.graphics.Bitmap;
import android.graphics.Point;

final class GridCell {
  private String text;
  private Point point;
  /**
   * SignDoodleView sets it when strokes land in the cell, clearAt and the delete button clear it,
   * and moveToNextUnsigned scans it.
   */
  boolean signed;
  private CellState state;
  
  public GridCell(String text, Point point) {
    signed = false;
    state = CellState.normal;
    this.text = text;
    this.point = point;
  }
  
  public final String getText() {
    return text;
  }
  
  public final void setState(CellState state) {
    this.state = state;
  }

  public final Point getPoint() {
    return point;
  }
  
  /**
   * Reads SignGridView's static bitmaps, which a grid's constructor creates; they are null until
   * one is built.
   */
  public final Bitmap getBitmap() {
    return this.state == CellState.normal ? SignGridView.bitmapNormal
        : SignGridView.bitmapPressed;
  }
}
