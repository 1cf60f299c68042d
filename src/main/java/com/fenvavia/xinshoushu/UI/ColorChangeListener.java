/*
 * One callback per chosen color; the interface has no other methods.
 */
package com.fenvavia.xinshoushu.UI;

/**
 * Receives the color chosen in a ColorPickerView.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
