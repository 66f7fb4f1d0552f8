package com.solviren.android.maps;

/**
 * A geographical position in millionths of a degree.
 */
public interface IGeoPoint {

	int getLatitudeE6();

	int getLongitudeE6();
}
