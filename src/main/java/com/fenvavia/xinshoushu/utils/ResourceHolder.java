/*
 * Owns a list of bitmaps; release recycles each one not yet recycled and empties the list, so a
 * second call does nothing.
 */
package com.fenvavia.xinshoushu.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Bitmaps a view keeps beside its own; release recycles them.
 */
public final class ResourceHolder {
	private final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public final void release() {
		for (Bitmap bitmap : bitmaps) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmaps.clear();
	}
}
