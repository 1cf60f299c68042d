package com.fenvavia.xinshoushu.UI;

import android.graphics.Point;

import java.util.ArrayList;

final class CellList {

  private GridCell[] cells;
  final SignGridView owner;

  public CellList(SignGridView owner, String text) {
    this.owner = owner;
    buildCells(text);
  }

  /**
   * One cell per character, five per row. Points start at cellWidth minus buttonWidth so they mark
   * the delete button. Empty text throws on the last-character check.
   */
  private void buildCells(String text) {
    ArrayList<GridCell> cellCollection = new ArrayList<GridCell>();
    char[] chars = text.toCharArray();

    int x = 0;
    int y = 0;

    x = owner.cellWidth - owner.buttonWidth;

    if (chars[chars.length - 1] == '。') {
      // Text ending in '。' after another character puts that character and the stop into one
      // cell, giving length minus one cells. The loop breaks there because the stop is last.
      for (int j = 0; j < chars.length; j++) {
        // the character before the final full stop shares its cell; an earlier stop, or a lone
        // one, gets a cell of its own
        if (j == chars.length - 2) {
          cellCollection.add(new GridCell(String.valueOf(chars[j]) + " "
              + String.valueOf(chars[j + 1]), new Point(x, y)));
          j++;
          break;
        }

        cellCollection.add(new GridCell(String.valueOf(chars[j]), new Point(x,
            y)));

        // After five cells the next row starts back at the first column's button position.
        if (cellCollection.size() % 5 == 0) {
          y += owner.cellHeight;
          x = owner.cellWidth - owner.buttonWidth;
          continue;
        } else {
          x += owner.cellWidth;
        }
      }
    } else {
      for (int i = 0; i < chars.length; i++) {

        cellCollection
            .add(new GridCell(String.valueOf(chars[i]), new Point(x, y)));
        if (cellCollection.size() % 5 == 0) {
          y += owner.cellHeight;
          x = owner.cellWidth - owner.buttonWidth;
          continue;
        } else {
          x += owner.cellWidth;
        }

      }
    }

    cells = new GridCell[cellCollection.size()];
    cells = cellCollection.toArray(cells);
  }

  public final int size() {
    return cells.length;
  }
  
  public final GridCell getCell(int index) {
    return this.cells[index];
  }

}
