/*
 * Binds a BaseTouchHelper to a grid and adds no behaviour of its own.
 */
package com.fenvavia.xinshoushu.UI;

import com.fenvavia.xinshoushu.utils.BaseTouchHelper;

final class GridStateHelper extends BaseTouchHelper {

  final SignGridView grid;

  GridStateHelper(SignGridView grid) {
    this.grid = grid;
  }

}
