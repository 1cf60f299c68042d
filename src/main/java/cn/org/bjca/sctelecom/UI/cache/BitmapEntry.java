/*
 * Holds one cached bitmap with its destination rect and the scale it was added at, which
 * BitmapCache.draw uses to rescale the rect.
 */
package cn.org.bjca.sctelecom.UI.cache;

import android.graphics.Bitmap;
import android.graphics.Rect;

final class BitmapEntry {
	final BitmapCache owner;
	public float scale;
	public Bitmap bitmap;
	public Rect rect;

	public BitmapEntry(BitmapCache owner, Bitmap bitmap,
			Rect rect, float scale) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.rect = rect;
		this.scale = scale;
	}
}
