/*
 * An EditText that shows text in four-character groups, nine groups (36 characters) per line.
 * rawText holds the text without line breaks, and groupCount holds the number of groups. Every
 * change edits rawText, then rebuilds the visible text with a line break after each full line. The
 * cursor is then restored by mapping raw positions to visible ones at 37 visible per 36 raw.
 * Deleting away from the end switches to a delete state and counts pendingInserts, which insertAt
 * counts down before the cursor returns to the end.
 */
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
     * Not final: LINE_LENGTH (36) is computed once at class load and does not follow later
     * changes.
     */
    private static int GROUP_SIZE = 4;
    private static int GROUPS_PER_LINE = 9;
    private static int LINE_LENGTH = GROUPS_PER_LINE * GROUP_SIZE;
    /**
     * Counts whole groups only: text.length() / 4 is added, so a 6-character insert adds 1.
     */
    private int groupCount;

    /**
     * Raised by each deleteBackward away from the end, lowered by each insertAt; at 0 the state
     * returns to STATE_EDIT.
     */
    private int pendingInserts;
    /**
     * Text without line breaks; getCursorRawIndex converts visible cursor positions into indexes
     * here.
     */
    private Editable rawText;

    private InputMethodManager imeManager;
    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    private InputFilter[] inputFilters = {new EditInputFilter(this)};
    private TextChangeListener changeListener;
    EditState editState;

    public CustomizedEditText(Context context) {
        super(context);
        groupCount = 0;
        rawText = Editable.Factory.getInstance().newEditable("");
        this.editState = EditState.STATE_EDIT;
        this.pendingInserts = 0;
        this.context = context;
        this.imeManager = (InputMethodManager) this.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    public CustomizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        groupCount = 0;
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
        // No break until a tenth group exists: 9 groups give 0 breaks, 10 give 1, 19 give 2, and 0
        // groups give -1 / 9 = 0.
        int breaks = (groupCount - 1) / GROUPS_PER_LINE;
        for (int g = 0; g < breaks; g++) {
            // Raw offset 36 * (g + 1), plus g for breaks already inserted: breaks land at 36, then
            // 73.
            int pos = GROUPS_PER_LINE * (g + 1) * GROUP_SIZE + g;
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
     * index is a raw index. Once pendingInserts is back to 0 the cursor goes to the end, otherwise
     * just after the insert: index 32 plus 8 characters gives raw 40, visible 40 + 40 / 37 = 41.
     */
    public final Editable insertAt(int index, CharSequence text) {
        groupCount += text.length() / GROUP_SIZE;
        rawText.insert(index, text);
        getEditableText().delete(0, getEditableText().length());
        Editable formatted = buildFormattedText();
        getEditableText().append(formatted);
        pendingInserts--;
        if (pendingInserts == 0) {
            editState = EditState.STATE_EDIT;
            setSelection(length());
        }
        else {
            int insertEnd = text.length() + index;
            setSelection(insertEnd + insertEnd / (LINE_LENGTH + 1));
        }
        notifyChanged();
        return getEditableText();
    }

    /**
     * Unlike insertAt, this forces STATE_EDIT, leaves pendingInserts alone and does not set the
     * cursor.
     */
    public final Editable appendText(CharSequence text) {
        groupCount += text.length() / GROUP_SIZE;
        editState = EditState.STATE_EDIT;
        rawText.append(text);
        getEditableText().delete(0, getEditableText().length());
        Editable formatted = buildFormattedText();

        getEditableText().append(formatted);
        notifyChanged();
        return getEditableText();
    }

    public final void setChangeListener(TextChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Removes the four raw characters before the cursor; returns false, changing nothing, when the
     * visible cursor is before position 4.
     */
    public final boolean deleteBackward() {
        int start = getSelectionStart();
        if (start - GROUP_SIZE >= 0) {
            groupCount--;
            int rawCursor = getCursorRawIndex();
            int widgetSel = getSelectionStart();
            // Deleting away from the end enters STATE_DELETE once, hiding the soft keyboard, and
            // adds one pending insert per delete.
            if (widgetSel != length()) {
                if (editState == EditState.STATE_EDIT) {
                    editState = EditState.STATE_DELETE;
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                ++pendingInserts;
            }
            rawText.delete(rawCursor - GROUP_SIZE, rawCursor);
            Editable formatted = buildFormattedText();
            getEditableText().delete(0, getEditableText().length());
            getEditableText().append(formatted);
            // The cursor moves back four, and one more if it sat just after a break: visible 37 is
            // raw 36, so deleting raw 32 to 36 leaves it at 32.
            int newSelection = widgetSel - GROUP_SIZE;
            if (newSelection <= formatted.length()) {
                boolean afterBreak = widgetSel % (LINE_LENGTH + 1) == 0;
                if (!afterBreak) {
                    setSelection(newSelection);
                }
                else {
                    setSelection(newSelection - 1);
                }
            }
            else {
                // When the deleted group also dropped a line break, the target can pass the end,
                // so it moves one earlier.
                setSelection(newSelection - 1);
            }
            notifyChanged();
            return true;
        }
        return false;
    }

    public final Editable getRawText() {
        return rawText;
    }

    /**
     * Subtracts one per 37 visible characters for the breaks before the cursor: 40 gives 39, while
     * 36 and 37, either side of the first break, both give 36.
     */
    public final int getCursorRawIndex() {
        int cursor = getSelectionStart();
        return cursor - cursor / (LINE_LENGTH + 1);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection base = super.onCreateInputConnection(outAttrs);
        return new EditInputConnection(this, base);
    }
}
