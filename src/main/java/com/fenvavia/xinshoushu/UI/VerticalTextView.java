/*
 * Draws text from the top-left in rows of width / textSize characters, in a view whose size is
 * fixed by the constructor. Without spans, each row is a plain slice of the text. With spans, the
 * first must be a RelativeSizeSpan: the character where it starts is drawn enlarged, and
 * sizeChange + 1 character slots are reserved for it. The enlarged character stays inline when
 * those slots fit in its row, and otherwise starts a new line.
 */
package com.fenvavia.xinshoushu.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;

public final class VerticalTextView extends View {

	private float lineSpacing;
	private SpannableString text;
	private Paint paint;
	private float scale;
	private int width;
	private int height;

	/**
	 * Width and height fix the measured size and also set the number of characters per row.
	 */
	public VerticalTextView(final Context context, int width, int height) {
		super(context);

		paint = new Paint();
		this.width = width;
		this.height = height;
		this.paint.setAntiAlias(true);
	}

	public final CharSequence getText() {
		return text;
	}

	/**
	 * Extra gap added between row baselines; this also resets scale.
	 */
	public final void setLineSpacing(float spacing) {
		lineSpacing = spacing;
		scale = 1;
	}

	public final void setColor(int color) {
		this.paint.setColor(color);
	}

	/**
	 * A String is wrapped; any other CharSequence must be a SpannableString or the cast throws.
	 * postInvalidate allows calls from any thread.
	 */
	public final void setText(CharSequence text) {
		if ((text instanceof String)) {
			this.text = new SpannableString(text);
		} else {
			this.text = ((SpannableString) text);
		}

		postInvalidate();
	}

	public final void setTextSize(float size) {
		this.paint.setTextSize(size);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int x = 0;
		float y = 0.0f;

		int charsPerLine = 0;
		int pos = 0;

		// Spans of any type are counted, but only the first is used below.
		Object[] spans = text.getSpans(0, text.length(), Object.class);
		if (spans.length == 0) {
			// Width 300 and text size 40 give 7 characters per row, so a 17-character text gives 2
			// full rows and a 3-character tail. y advances before each draw because drawText takes
			// the baseline.
			charsPerLine = (int) (width / this.paint.getTextSize());
			int lines = this.text.length() / charsPerLine;
			int left = this.text.length() - lines * charsPerLine;

			for (int i = 0; i < lines; i++) {
				y += this.paint.getTextSize() + lineSpacing;
				canvas.drawText(text, pos, pos + charsPerLine, x, y, paint);
				pos += charsPerLine;
			}
			if (left > 0) {
				y += this.paint.getTextSize() + lineSpacing;
				canvas.drawText(text, pos, pos + left, x, y, paint);
			}

			return;
		}

		// Must be a RelativeSizeSpan, or this cast throws.
		final RelativeSizeSpan span = (RelativeSizeSpan) spans[0];
		int spanStart = text.getSpanStart(span);

		charsPerLine = (int) (width / this.paint.getTextSize());

		// Slots reserved for the enlarged character: a size change of 2 gives 3.
		int spanLen = (int) (span.getSizeChange() + 1);

		// Rows before the span's row are drawn in full first.
		int spanRow = spanStart / charsPerLine;

		boolean together = false;

		for (int i = 0; i < spanRow; i++) {
			pos = i * charsPerLine;
			y += this.paint.getTextSize() + lineSpacing;
			canvas.drawText(this.text, pos, pos + charsPerLine, x, y, paint);
		}

		// With 7 characters per row, span start 9 and 3 slots: column 2 + 3 = 5 fits, so the span
		// stays in row 1.
		if (spanStart % charsPerLine + spanLen <= charsPerLine) {// 在同一行里
			together = true;
		}

		if (together) {
			pos = spanRow * charsPerLine;
			y += this.paint.getTextSize() + lineSpacing;
			// Draws the row up to the span, then the enlarged character at its column times the
			// normal size; the paint size is restored at once because later draws use it.
			canvas.drawText(this.text, pos, spanStart, x, y, paint);

			float normalSize = paint.getTextSize();
			paint.setTextSize(normalSize * span.getSizeChange());

			canvas.drawText(this.text, spanStart, spanStart + 1, x + (normalSize *
					(spanStart - pos)), y, paint);

			paint.setTextSize(normalSize);

			// The rest of the row after the reserved slots, drawn after the enlarged glyph's
			// width: in the example, min(length - 10, 7 - 3 - 2) = 2 characters.
			int restCount = Math.min(this.text.length() - (spanStart + 1), charsPerLine
					- spanLen - (spanStart - pos));

			if (restCount > 0) {
				canvas.drawText(this.text, spanStart + 1, spanStart + 1 + restCount,
						x + (normalSize * (spanStart - pos)) + paint.getTextSize()
								* span.getSizeChange(), y, paint);
			}

			// Later rows resume where that row stopped, at pos = 14 - 3 + 1 = 12 in the example;
			// each row ends at pos + charsPerLine, clamped to the text length.
			int remaining = this.text.length() - (spanRow + 1) * charsPerLine + spanLen;
			if (remaining > 0) {
				pos = (spanRow + 1) * charsPerLine - spanLen + 1;
				for (int k = 0; k < remaining / charsPerLine + 1; k++) {
					int end = 0;
					if ((pos + charsPerLine) > this.text.length()) {
						end = this.text.length();
					} else {
						end = pos + charsPerLine;
					}
					y += this.paint.getTextSize() + lineSpacing;
					canvas.drawText(this.text, pos, end, x, y, paint);
					pos = end;
				}
			}

		} else {
			// pos is the row start, and spanPos equals spanStart. With 7 characters per row, span
			// start 5 and 3 slots, 5 + 3 exceeds 7, so characters 0 to 4 form the row and the
			// enlarged character opens the next line at x 0.
			pos = spanRow * charsPerLine;// 该行标记

			int spanPos = pos + spanStart % charsPerLine;
			y += this.paint.getTextSize() + lineSpacing;
			canvas.drawText(this.text, pos, spanPos, x, y, paint);

			float normalSize = paint.getTextSize();
			paint.setTextSize(normalSize * span.getSizeChange());

			// y is advanced inside the call, so the enlarged character and the rest of its row
			// share the new baseline.
			canvas.drawText(this.text, spanPos, spanPos + 1, x, y += normalSize + lineSpacing,
					paint);

			paint.setTextSize(normalSize);

			// Up to charsPerLine - spanLen characters follow, shifted right by spanLen normal-size
			// slots; the remaining rows are then drawn as in the other branch.
			int restCount = Math.min(this.text.length() - (spanPos + 1), charsPerLine
					- spanLen);
			canvas.drawText(this.text, spanPos + 1, spanPos + 1 + restCount,
					x + spanLen * paint.getTextSize(), y, paint);
			pos = spanPos + 1 + restCount;
			int remaining = this.text.length() - pos;
			for (int k = 0; k < remaining / charsPerLine + 1; k++) {
				int end = 0;
				if ((pos + charsPerLine) > this.text.length()) {
					end = this.text.length();
				} else {
					end = pos + charsPerLine;
				}
				y += this.paint.getTextSize() + lineSpacing;
				canvas.drawText(this.text, pos, end, x, y, paint);
				pos = end;
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always reports the constructor's width and
		// height.
		super.setMeasuredDimension(width, height);
	}
}
