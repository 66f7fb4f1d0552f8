package com.solviren.android.maps;

/**
 * A rectangle on the map given by its upper left (north-west) and lower right (south-east)
 * corners.
 */
public class BoundingBox {

	public final GeoPoint upperLeft;
	public final GeoPoint lowerRight;

	public BoundingBox(GeoPoint upperLeft, GeoPoint lowerRight) {
		this.upperLeft = upperLeft;
		this.lowerRight = lowerRight;
	}
}
