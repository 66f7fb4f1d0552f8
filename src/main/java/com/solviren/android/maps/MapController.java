package com.solviren.android.maps;

import android.graphics.Point;

/**
 * Moves and zooms a MapView.
 */
public class MapController {

	private final MapView mapView;
	private final Animator animator;

	MapController(MapView mapView) {
		this.mapView = mapView;
		this.animator = new Animator(mapView);
	}

	/**
	 * Sets the zoom level, limited to the levels the tiles support.
	 */
	public void a(int zoomLevel) {
		mapView.setZoomLevel(zoomLevel);
	}

	/**
	 * Centers the map on the point.
	 */
	public void a(GeoPoint center) {
		mapView.center = center;
		mapView.invalidate();
	}

	Animator getAnimator() {
		return animator;
	}

	/**
	 * Zooms in one level, keeping the position under the screen point in place.
	 */
	public void zoomInAt(int x, int y) {
		zoomAt(mapView.getZoomLevel() + 1, x, y);
	}

	/**
	 * Zooms out one level, keeping the position under the screen point in place.
	 */
	public void zoomOutAt(int x, int y) {
		zoomAt(mapView.getZoomLevel() - 1, x, y);
	}

	public void stopAnimation() {
		animator.stop();
	}

	void zoomAt(int zoomLevel, int x, int y) {
		if (!mapView.isValidZoomLevel(zoomLevel)) {
			return;
		}
		Projection projection = mapView.getProjection();
		GeoPoint pivot = projection.screenToGeo(x, y);
		mapView.setZoomLevel(zoomLevel);
		// After the zoom the pivot sits elsewhere on screen; moving the center by that offset
		// brings it back under (x, y).
		Point moved = projection.geoToScreen(pivot, null);
		mapView.center = projection.screenToGeo(mapView.centerPixel.x + (moved.x - x), mapView.centerPixel.y + (moved.y - y));
		mapView.invalidate();
	}
}
