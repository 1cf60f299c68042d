/*
 * Decides on each change separately. An empty source (start == end) is a deletion and passes
 * unchanged because the filter returns null. A source with at least one IndexedImageSpan between
 * start and end also passes whole, including any plain text beside the span. Any other input is
 * replaced by the empty string.
 */
package com.fenvavia.xinshoushu.UI;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets in deletions and text that carries handwritten characters (IndexedImageSpans), and drops
 * anything else, such as keyboard input.
 */
final class EditInputFilter implements InputFilter {

    final CustomizedEditText owner;

    EditInputFilter(CustomizedEditText owner) {
        this.owner = owner;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                     int dstart, int dend) {
        if (start == end) {
            return null;
        }
        if (source instanceof Spanned
                && ((Spanned) source).getSpans(start, end, IndexedImageSpan.class).length > 0) {
            return null;
        }
        return "";
    }
}
