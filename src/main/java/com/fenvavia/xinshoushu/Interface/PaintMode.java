/*
 * Enum of the two drawing modes, pen and eraser.
 */
package com.fenvavia.xinshoushu.Interface;

public enum PaintMode {
    MODE_PEN,
    MODE_ERASER
}
