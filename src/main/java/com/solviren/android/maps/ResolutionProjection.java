package com.solviren.android.maps;

/**
 * A projection that also knows the ground resolution of each zoom level.
 */
interface ResolutionProjection extends Projection {

	/**
	 * The native resolution at the given zoom level.
	 */
	int getResolution(int zoomLevel);

	/**
	 * The zoom level at which the box fits into the map, less the requested width and height.
	 */
	int getZoomLevelToFit(BoundingBox bb, int requestedWidth, int requestedHeight);
}
