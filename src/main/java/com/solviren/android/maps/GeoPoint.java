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

	public double getLatitude() {
		return MercatorMath.e6ToDegrees(latitudeE6);
	}

	public double getLongitude() {
		return MercatorMath.e6ToDegrees(longitudeE6);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint other = (GeoPoint) o;
		return other.latitudeE6 == latitudeE6 && other.longitudeE6 == longitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * latitudeE6 + longitudeE6;
	}

	@Override
	public String toString() {
		return latitudeE6 + "," + longitudeE6;
	}
}
