/*
 * A location is valid only when it is non-null and both coordinates are nonzero, so any point on
 * the equator or the prime meridian counts as invalid.
 */
package de.valvirel.mehr_tanken_common.storage;

import android.location.Location;

public class LocationUtils {
	public static boolean isValid(Location location) {
		return location != null && (location.getLongitude() != 0d && location.getLatitude() != 0d);
	}

	public static boolean isInvalid(Location location) {
		return !isValid(location);
	}
}
