/*
 * The two states of a cell's delete button; GridCell picks its bitmap from this value.
 */
package com.fenvavia.xinshoushu.UI;

public enum CellState {
  normal,
  pressed
}
