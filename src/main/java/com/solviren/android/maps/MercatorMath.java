package com.solviren.android.maps;

import android.graphics.PointF;

/**
 * Number helpers of the map engine.
 */
final class MercatorMath {

	private MercatorMath() {
	}

	/**
	 * Degrees to millionths of a degree, rounded: 38.0 gives 38000000.
	 */
	static int degreesToE6(double degrees) {
		return (int) Math.round(degrees * 1E6);
	}

	static double e6ToDegrees(int e6) {
		return e6 / 1E6;
	}

	/**
	 * The zoom levels a scale amounts to, each level doubling the size: scale 2 gives 1, scale 0.5
	 * gives -1.
	 */
	static double zoomDelta(float scale) {
		return Math.log(scale) / Math.log(2);
	}

	/**
	 * Distance between two screen points in pixels.
	 */
	static float distance(PointF a, PointF b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
