/*
 * Callback a text view uses to announce that its text was rebuilt.
 */
package com.fenvavia.xinshoushu.UI;

/**
 * Told after every rebuild of a CustomizedEditText's text.
 */
public interface TextChangeListener {
    void onTextChanged();
}
