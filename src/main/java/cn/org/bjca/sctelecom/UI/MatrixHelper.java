/*
 * Keeps a Matrix built from successive scale and translate steps, each applied after the earlier
 * ones, plus a running scale total that reset returns to 1.
 */
package cn.org.bjca.sctelecom.UI;

import android.graphics.Matrix;

/**
 * 矩阵变换辅助类，记录缩放和平移
 */
public final class MatrixHelper {

	private float scale = 1;
	private float translateX;
	private float translateY;
	private Matrix matrix = new Matrix();

	public final Matrix getMatrix() {
		return matrix;
	}

	public final void scaleAt(float wScale, float hScale, float scalePointX, float scalePointY) {

		// Only the horizontal factor is tracked: scaleAt(2, ...) followed by scaleAt(0.5, ...)
		// leaves getScale at 1.
		scale *= wScale;

		matrix.postScale(wScale, hScale, scalePointX, scalePointY);
	}

	public final boolean translateBy(float x, float y) {
		translateX += x;
		translateY += y;
		return matrix.postTranslate(x, y);
	}

	public final void reset() {
		translateX = 0;
		translateY = 0;
		scale = 1;
		matrix.reset();
	}

	public final float getScale() {
		return scale;
	}

}
