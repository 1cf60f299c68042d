package com.fenvavia.xinshoushu.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;

/**
 * Draws text in lines of width divided by text size. One RelativeSizeSpan character can be drawn
 * enlarged.
 */
public final class VerticalTextView extends View {

	private float lineSpacing;
	private SpannableString text;
	private Paint paint;
	private float scale;
	private int width;
	private int height;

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

	public final void setLineSpacing(float f) {
		lineSpacing = f;
		scale = 1;
	}

	public final void setColor(int color) {
		this.paint.setColor(color);
	}

	public final void setText(CharSequence paramCharSequence) {
		// Any non-String must be a SpannableString, or the cast throws.
		if ((paramCharSequence instanceof String)) {
			text = new SpannableString(paramCharSequence);
		} else {
			text = ((SpannableString) paramCharSequence);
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

		int lineCount = 0; // characters per line
		int pos = 0;

		Object[] spans = text.getSpans(0, text.length(), Object.class);
		if (spans.length == 0) {
			// Width 300 with size 40 gives 7 characters per line. A width below the text size
			// gives 0, and the division then throws.
			lineCount = (int) (width / this.paint.getTextSize());
			int lines = this.text.length() / lineCount;
			int left = this.text.length() - lines * lineCount;

			for (int i = 0; i < lines; i++) {
				// y is a baseline, so it advances before each line is drawn.
				y += this.paint.getTextSize() + lineSpacing;
				canvas.drawText(text, pos, pos + lineCount, x, y, paint);
				pos += lineCount;
			}
			if (left > 0) {
				y += this.paint.getTextSize() + lineSpacing;
				canvas.drawText(text, pos, pos + left, x, y, paint);
			}

			return;
		}

		// Only the first span is used, and it must be a RelativeSizeSpan.
		final RelativeSizeSpan span = (RelativeSizeSpan) spans[0];
		int spanStart = text.getSpanStart(span);

		lineCount = (int) (width / this.paint.getTextSize());

		// Normal-size slots taken by the enlarged glyph, truncated. A size change of 2.0 gives 3.
		int spanLen = (int) (span.getSizeChange() + 1);

		int spanRow = spanStart / lineCount;

		boolean together = false;

		for (int i = 0; i < spanRow; i++) {
			pos = i * lineCount;
			y += this.paint.getTextSize() + lineSpacing;
			canvas.drawText(this.text, pos, pos + lineCount, x, y, paint);
		}

		// For example, 7 per line, column 3 and spanLen 3 give 6, which still fits.
		if (spanStart % lineCount + spanLen <= lineCount) {// 在同一行里
			together = true;
		}

		if (together) {
			pos = spanRow * lineCount;
			y += this.paint.getTextSize() + lineSpacing;
			canvas.drawText(this.text, pos, spanStart, x, y, paint);

			// Keeps the normal size, because the paint is enlarged next and restored afterwards.
			float i = paint.getTextSize();
			paint.setTextSize(i * span.getSizeChange());

			canvas.drawText(this.text, spanStart, spanStart + 1, x + (i *
					(spanStart - pos)), y, paint);

			paint.setTextSize(i);

			// The rest of the span's line, limited by the slots left and the characters remaining.
			int PPP = Math.min(this.text.length() - (spanStart + 1), lineCount
					- spanLen - (spanStart - pos));

			if (PPP > 0) {
				canvas.drawText(this.text, spanStart + 1, spanStart + 1 + PPP,
						x + (i * (spanStart - pos)) + paint.getTextSize()
								* span.getSizeChange(), y, paint);
			}

			int mmm = this.text.length() - (spanRow + 1) * lineCount + spanLen;
			if (mmm > 0) {
				pos = (spanRow + 1) * lineCount - spanLen + 1;
				for (int k = 0; k < mmm / lineCount + 1; k++) {
					int end = 0;
					if ((pos + lineCount) > this.text.length()) {
						end = this.text.length();
					} else {
						end = pos + lineCount;
					}
					y += this.paint.getTextSize() + lineSpacing;
					canvas.drawText(this.text, pos, end, x, y, paint);
					pos = end;
				}
			}

		} else {
			pos = spanRow * lineCount;// 该行标记

			int nnn = pos + spanStart % lineCount;
			y += this.paint.getTextSize() + lineSpacing;
			canvas.drawText(this.text, pos, nnn, x, y, paint);

			float i = paint.getTextSize();
			paint.setTextSize(i * span.getSizeChange());

			// An enlarged glyph that does not fit drops to the next line at x 0.
			canvas.drawText(this.text, nnn, nnn + 1, x, y += i + lineSpacing,
					paint);

			paint.setTextSize(i);

			int PPP = Math.min(this.text.length() - (nnn + 1), lineCount
					- spanLen);
			canvas.drawText(this.text, nnn + 1, nnn + 1 + PPP,
					x + spanLen * paint.getTextSize(), y, paint);
			pos = nnn + 1 + PPP;
			int mmm = this.text.length() - pos;
			for (int k = 0; k < mmm / lineCount + 1; k++) {
				int end = 0;
				if ((pos + lineCount) > this.text.length()) {
					end = this.text.length();
				} else {
					end = pos + lineCount;
				}
				y += this.paint.getTextSize() + lineSpacing;
				canvas.drawText(this.text, pos, end, x, y, paint);
				pos = end;
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always uses the constructor size and ignores the parent's specs.
		super.setMeasuredDimension(width, height);
	}
}
