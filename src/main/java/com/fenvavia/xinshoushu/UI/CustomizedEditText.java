package com.fenvavia.xinshoushu.UI;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CustomizedEditText extends EditText {
    private Context context;

    /**
     * Not final: GROUP_STRIDE (36) is computed once at class load and does not follow later
     * changes.
     */
    private static int GROUP_SIZE = 4;
    private static int DIGITS_PER_GROUP = 9;
    private static int GROUP_STRIDE = DIGITS_PER_GROUP * GROUP_SIZE;
    /**
     * Counts 4-char units in rawText; a length not divisible by 4 adds only its whole units.
     */
    private int digitCount;

    private int pendingInserts;
    private Editable rawText;

    private InputMethodManager imeManager;
    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    private InputFilter[] inputFilters = {new EditInputFilter(this)};
    private TextChangeListener changeListener;
    EditState editState;

    public CustomizedEditText(Context context) {
        super(context);
        digitCount = 0;
        rawText = Editable.Factory.getInstance().newEditable("");
        this.editState = EditState.STATE_EDIT;
        this.pendingInserts = 0;
        this.context = context;
        this.imeManager = (InputMethodManager) this.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    public CustomizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        digitCount = 0;
        rawText = Editable.Factory.getInstance().newEditable("");
        this.editState = EditState.STATE_EDIT;
        this.pendingInserts = 0;
        this.context = context;
        this.imeManager = (InputMethodManager) this.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    // copy of the raw text with a line break after every full row of groups
    private Editable buildFormattedText() {
        Editable editable = Editable.Factory.getInstance().newEditable(rawText);
        int groups = (digitCount - 1) / DIGITS_PER_GROUP;
        for (int g = 0; g < groups; g++) {
            int pos = DIGITS_PER_GROUP * (g + 1) * GROUP_SIZE + g;
            editable.insert(pos, "\n");
        }
        return editable;
    }

    private void notifyChanged() {
        if (this.changeListener != null) {
            this.changeListener.onTextChanged();
        }
    }

    /**
     * Rebuilds the whole widget text from rawText. While deletes are pending, the cursor goes
     * after the inserted text, skipping earlier breaks: position 40 becomes 41. At zero pending,
     * edit state returns and the cursor moves to the end.
     */
    public final Editable insertAt(int index, CharSequence text) {
        digitCount += text.length() / GROUP_SIZE;
        Editable newRaw = rawText;
        newRaw.insert(index, text);
        Editable cleared = getEditableText();
        cleared.delete(0, getEditableText().length());
        Editable appended = buildFormattedText();
        cleared = getEditableText();
        cleared.append(appended);
        pendingInserts--;
        int insertEnd;
        Editable result;
        if (pendingInserts == 0) {
            editState = EditState.STATE_EDIT;
            int len = length();
            setSelection(len);
        }
        else {
            int basePos = text.length() + index;
            insertEnd = GROUP_STRIDE + 1;
            int selectPos = basePos + basePos / insertEnd;
            setSelection(selectPos);
        }
        notifyChanged();
        result = getEditableText();
        return result;
    }

    /**
     * Same rebuild as insertAt, but it always returns to edit state.
     */
    public final Editable appendText(CharSequence text) {
        digitCount += text.length() / GROUP_SIZE;
        editState = EditState.STATE_EDIT;
        Editable raw = rawText;
        raw.append(text);
        Editable empty = getEditableText();
        empty.delete(0, getEditableText().length());
        Editable builtText = buildFormattedText();
        empty = getEditableText();

        empty.append(builtText);
        notifyChanged();
        Editable result = getEditableText();
        return result;
    }

    public final void setChangeListener(TextChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Removes the 4 raw chars before the cursor, and returns false when fewer than 4 precede it. A
     * mid-text delete hides the keyboard and counts one pending insert.
     */
    public final boolean deleteBackward() {
        int start = getSelectionStart();
        int numGroupsToRemove = GROUP_SIZE;
        if (start - numGroupsToRemove >= 0) {
            digitCount--;
            int charsToRemove = getCursorRawIndex();
            int widgetSel = getSelectionStart();
            if (widgetSel != length()) {
                if (editState == EditState.STATE_EDIT) {
                    editState = EditState.STATE_DELETE;
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                ++pendingInserts;
            }
            Editable newRaw = rawText;
            newRaw.delete(charsToRemove - GROUP_SIZE, charsToRemove);
            Editable formatted  = buildFormattedText();
            Editable cleared = getEditableText();
            cleared.delete(0, getEditableText().length());
            cleared = getEditableText();
            cleared.append(formatted);
            int newSelection = widgetSel - GROUP_SIZE;
            if (newSelection <= formatted.length()) {
                int boundary = GROUP_STRIDE + 1;
                // At a multiple of 37 the cursor stood after a break, so one extra step back
                // accounts for it.
                boolean justDeletedDash = widgetSel % boundary == 0;
                if (!justDeletedDash) {
                    setSelection(newSelection);
                }
                else {
                    setSelection(newSelection - 1);
                }
            }
            else {
                setSelection(newSelection - 1);
            }
            notifyChanged();
            return true;
        }
        return false;
    }

    public final Editable getRawText() {
        Editable text = rawText;
        return text;
    }

    /**
     * Subtracts the breaks before the cursor: widget position 40 is raw index 39.
     */
    public final int getCursorRawIndex() {
        int cursor = getSelectionStart();
        int cleaned = GROUP_STRIDE + 1;
        int offset = cursor / cleaned;
        return cursor - offset;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection base = super.onCreateInputConnection(outAttrs);
        return new EditInputConnection(this, base);
    }
}
