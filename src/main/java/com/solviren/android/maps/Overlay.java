package com.solviren.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A Class representing overlays that can be added to the map.
 */
public abstract class Overlay {

    /**
     * The manager's list replaces an existing overlay with the same name. An empty name never
     * replaces, so unnamed overlays can repeat.
     */
    private String name = "";
    /**
     * The manager keeps overlays sorted ascending by this value. Lower values are drawn first and
     * get events first.
     */
    private int zIndex = 0;
   
    /**
     * Called by the manager's list when this overlay is removed or the list is cleared.
     */
    public void onRemoved() { };
	
	/**
	 * Draw the overlay; called by drawLayerTimed.
	 */
	public void drawLayer(Canvas canvas, MapView aMapView, boolean doMapLayer) { }
	
	/**
	 * Draw layered items (routes, selected places, etc), usually something that sits on top of the map tiles.
	 * Will always be called twice (once for map, again for overlay).
	 * 
	 * Same as drawLayer, but gives you when the method invoked to draw the overlay was called.
	 * 
	 * @param canvas Canvas on which to draw.
	 * @param mapView MapView on which we are drawing.
	 * @param doMapLayer True during first pass, false during second.
	 * @param when of when the call was invoked.
	 * @return True if handled, false otherwise.
	 */
	public boolean drawLayerTimed(Canvas canvas, MapView aMapView, boolean doMapLayer, long when) {
		// Forwards to drawLayer and returns false whatever drawLayer does. Subclasses that need
		// the time or a handled result override this method.
		this.drawLayer(canvas, aMapView, doMapLayer);
		return false;
	};
	

	/**
	 * Called when a key is pressed while the map view is in focus.
	 * 
	 * @param keyCode The key code for the key that was pressed.
	 * @param event An object containing status codes representing the event.
	 * @param mapView The map view that received the key press.
	 * @return True if the overlay handled the key press, false otherwise.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		// The key, tap, touch and trackball handlers default to false. The manager then passes the
		// event on to the next overlay and stops at the first true.
		return false;
	}

	/**
	 * Called when a key is released while the map view is in focus.
	 * 
	 * @param keyCode The key code for the key that was released.
	 * @param event An object containing status codes representing the event.
	 * @param mapView The map view that received the key release.
	 * @return True if the overlay handled the key release, false otherwise.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	/**
	 * Called when the map is single-tapped.
	 * 
	 * @param gp The geo position that was tapped.
	 * @param mapView The map view that received the tap event.
	 * @return True if the overlay handled the tap, false otherwise.
	 */
	public boolean onTap(GeoPoint gp, MapView mapView) {
		return false;
	}

	/**
	 * Called for a touch event on the map.
	 * 
	 * @param event An object containing touch status codes representing the event.
	 * @param mapView The map view that received the event.
	 * @return True if the overlay handled the event, false otherwise.
	 */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	/**
	 * Called when a trackball is rolled while the map view is in focus.
	 * 
	 * @param event An object containing trackball status codes representing the event.
	 * @param mapView The map view that received the event.
	 * @return True if the overlay handled the event, false otherwise.
	 */
	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	/** @exclude */
	protected GeoPointListener geoPointListener;

	/**
	 * A listener for possible geo point taps.
	 * 
	 * @exclude */
	public interface GeoPointListener {
		/**
		 * Possible geo point tap has been detected.
		 * 
		 * @param tappedPoint The tapped geo point.
		 * @param mapView The map view that received the event.
		 */
		void onGeoPointTap(GeoPoint tappedPoint, MapView mapView);
	}

	/** @exclude */
	protected TouchListener touchListener;

	/**
	 * A listener for touch events on the map.
	 * 
	 * @exclude */
	public interface TouchListener {
		/**
		 * Touch event occurred on the map.
		 * 
		 * @param motionEvent Object containing touch status codes representing the event.
		 * @param mapView The map view that received the event.
		 */
		void onTouch(MotionEvent motionEvent, MapView mapView);
	}
	
	/**
	 * No setter is shown, so the value stays 0 unless a subclass changes the field or this method.
	 */
	public int getZIndex() {
		return zIndex;
	}
	
	/**
	 * Used as the replacement key in the manager's list; null and empty are skipped there.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * A listener to listen for taps on the map.
	 */
	public interface ScreenTapListener {

		/**
		 * A callback for a tap on the map.
		 * Returns true if the event has been consumed.
		 * 
		 * @param screenX
		 * @param screenY
		 * @param out
		 * @param mapView
		 */
		boolean onScreenTap(final int screenX, final int screenY, final Point out, MapView mapView);

	}

}
