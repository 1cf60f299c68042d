/*
 * Two-value edit mode; STATE_EDIT holds whenever STATE_DELETE does not.
 */
package com.fenvavia.xinshoushu.UI;

/**
 * STATE_DELETE while characters deleted inside the text still wait for their replacements.
 */
public enum EditState {
    STATE_EDIT,
    STATE_DELETE
}
