/*
 * Image span built from a bitmap, with a public index that callers set; the constructor leaves it
 * 0.
 */
package com.fenvavia.xinshoushu.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class IndexedImageSpan extends ImageSpan {
	public int index;

	public IndexedImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}
}
