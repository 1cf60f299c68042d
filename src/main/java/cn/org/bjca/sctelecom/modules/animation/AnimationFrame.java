/*
 * Holds the bitmap, matrix and paint of one animation frame behind read-only getters;
 * AnimationHolderView draws the bitmap with that matrix and paint.
 */
package cn.org.bjca.sctelecom.modules.animation;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class AnimationFrame {
	private Bitmap bitmap;
	private Matrix matrix;
	private Paint paint;

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final Paint getPaint() {
		return this.paint;
	}

	public final Matrix getMatrix() {
		return this.matrix;
	}
}
