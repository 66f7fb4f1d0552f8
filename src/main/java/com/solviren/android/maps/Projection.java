package com.solviren.android.maps;

import android.graphics.Point;

/**
 * Projections convert geo coordinates to screen coordinates.
 */
public interface Projection {
	
	/**
	 * Convert GeoPoint to screen coordinates.
	 * 
	 * @param point Input data.
	 * @param point2 Out data.
	 * @return The point you are converting to, or the point2 provided.
	 */
	Point geoToScreen(GeoPoint point, Point point2);

	/**
	 * Convert screen coordinates to a GeoPoint.
	 * 
	 * @param x Screen X.
	 * @param y Screen Y.
	 * @return The GeoPoint representing the position.
	 */
	GeoPoint screenToGeo(int x, int y);
	
}
