/*
 * Static math for stroke drawing, with no state.
 */
package com.fenvavia.xinshoushu.utils;

/**
 * Geometry helpers for the stroke drawers.
 */
public final class GraphicUtil {
	/**
	 * Gauss-Legendre nodes on [-1, 1], each paired with the weight at the same position below; the
	 * weights sum to 2.
	 */
	private static final double[] NODES = { 0.0, -0.5384693101056831, 0.5384693101056831,
			-0.9061798459386640, 0.9061798459386640 };
	private static final double[] WEIGHTS = { 0.5688888888888889, 0.4786286704993665,
			0.4786286704993665, 0.2369268850561891, 0.2369268850561891 };

	/**
	 * Arc length of the quadratic Bezier from (sx, sy) to (ex, ey) with control (cx, cy): the speed
	 * |B'(t)| = 2 |(c - s) + t (s - 2c + e)| integrated over t in [0, 1] by five-point
	 * Gauss-Legendre quadrature. A straight segment gives its exact length.
	 */
	public static float nBezierLength(float sx, float sy, float cx, float cy, float ex, float ey) {
		double ax = sx - 2.0 * cx + ex;
		double ay = sy - 2.0 * cy + ey;
		double bx = cx - sx;
		double by = cy - sy;
		double length = 0.0;
		for (int i = 0; i < NODES.length; i++) {
			// Maps node x in [-1, 1] to t = (x + 1) / 2 in [0, 1]; this change of interval halves
			// the integral, hence the final division by 2.
			double t = (NODES[i] + 1.0) / 2.0;
			// Example: s=(0,0), c=(1,0), e=(2,0) give a=(0,0) and b=(1,0), so every term is 2w,
			// the sum is 4, and the length is 2.
			length += WEIGHTS[i] * 2.0 * Math.hypot(bx + t * ax, by + t * ay);
		}
		return (float) (length / 2.0);
	}
}
