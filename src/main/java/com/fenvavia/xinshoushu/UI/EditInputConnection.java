/*
 * Wraps the input method's connection as a mutable wrapper and sends both delete paths to
 * CustomizedEditText.deleteBackward. deleteSurroundingText ignores the lengths it is given, so a
 * request to delete 3 characters still makes a single deleteBackward call. All other key events
 * pass through to the wrapped connection.
 */
package com.fenvavia.xinshoushu.UI;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Sends the input method's deletes to CustomizedEditText.deleteBackward, so a whole character
 * goes at once.
 */
final class EditInputConnection extends InputConnectionWrapper {

    final CustomizedEditText owner;

    EditInputConnection(CustomizedEditText owner, InputConnection target) {
        super(target, true);
        this.owner = owner;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return owner.deleteBackward();
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            // the delete acts once, on the key going down
            return event.getAction() == KeyEvent.ACTION_DOWN ? owner.deleteBackward() : true;
        }
        return super.sendKeyEvent(event);
    }
}
