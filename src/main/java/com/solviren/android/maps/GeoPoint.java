package com.solviren.android.maps;

/**
 * An immutable geographical position, stored in millionths of a degree. For example 38.0
 * degrees is stored as 38000000.
 */
public class GeoPoint implements IGeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public GeoPoint(double latitude, double longitude) {
		this(MercatorMath.degreesToE6(latitude), MercatorMath.degreesToE6(longitude));
	}

	@Override
	public int getLatitudeE6() {
		return latitudeE6;
	}

	@Override
	public int getLongitudeE6() {
		return longitudeE6;
	}
}
