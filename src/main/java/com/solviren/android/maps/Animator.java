package com.solviren.android.maps;

import android.graphics.Point;

/**
 * Carries out the map's zoom and fling moves. They are applied at once, without intermediate
 * frames, so there is never a running animation to stop.
 */
class Animator {

	/**
	 * A fling moves the map as far as its start velocity would in this time.
	 */
	private static final float FLING_SECONDS = 0.25f;

	private final MapView mapView;

	Animator(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Ends a pinch: the view scale goes back to 1 and the map zooms to the target level around the
	 * pinch center.
	 */
	void animateZoom(int fromZoom, int toZoom, float scale, Point center, boolean keepCenter) {
		mapView.setScale(1.0f, 1.0f, center.x, center.y);
		if (toZoom != fromZoom) {
			if (keepCenter) {
				mapView.getController().zoomAt(toZoom, center.x, center.y);
			} else {
				mapView.setZoomLevel(toZoom);
			}
		}
		mapView.invalidate();
	}

	/**
	 * Moves the map the way the finger flung it, in pixels per second.
	 */
	void animateFling(Point start, float velocityX, float velocityY) {
		int dx = (int) (velocityX * FLING_SECONDS);
		int dy = (int) (velocityY * FLING_SECONDS);
		mapView.center = mapView.getProjection().screenToGeo(mapView.centerPixel.x - dx, mapView.centerPixel.y - dy);
		mapView.invalidate();
	}

	void stop() {
	}
}
