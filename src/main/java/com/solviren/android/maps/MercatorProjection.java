package com.solviren.android.maps;

import android.graphics.Point;
import android.util.Log;

/**
 * Projection interface implementation for mercator projections.
 */
class MercatorProjection implements ResolutionProjection {

	/**
	 * World width in pixels is tileSize << zoom; e.g. zoom 3 gives 256 << 3 = 2048.
	 */
	private final int tileSize = 256; // Standard tile size.
	
	/**
	 * Native resolutions for zoom levels 0-18.
	 */
	private static final int[] resolutions = {0, 0, 110936008, 55468004, 27734002, 
		13867001, 6933500, 3466750, 1733375, 866687, 433343, 216671,
		108335, 54167, 27083, 13541, 6770, 3385, 1692,
	};
	
	private MapView mapView;
	
	/**
	 * Cache of the zoom and center last projected, plus that center's world pixel. Screen
	 * conversions measure from this origin.
	 */
	private int cachedZoom;
	private int cachedLatE6;
	private int cachedLonE6;
	private int cachedOriginX;
	private int cachedOriginY;
	
	
	/**
	 * Constructor.
	 * @param mapView Map view whose zoom level and center are projected.
	 */
	public MercatorProjection(MapView mapView) {
		this.mapView = mapView;
	}
	
	
	/**
	 * Update screen projection cache so we can compute squarely against back-projection origin when
	 * requested to convert screen to world coordinates.  Cache is only updated when either zoom
	 * level or center point has changed since the last time we did the update.
	 */
	private void updateCache() {
		
		boolean outdated = false;
		
		// Zoom is compared before the null-center check, so with no center the cache stays as it
		// was even if the zoom changed.
		if (this.mapView.getZoomLevel() != this.cachedZoom) {
			outdated = true;
		}
		
		final GeoPoint center = mapView.center;
		if (center == null) {
			return;
		}
		
		if (center.getLatitudeE6() != this.cachedLatE6) {
			outdated = true;
		}
		
		if (center.getLongitudeE6() != this.cachedLonE6) {
			outdated = true;
		}
		
		if (!outdated) {
			return;
		}
		
		
		if (outdated) {
			// The change checks above run outside the lock. Only the writes of the five fields are
			// grouped here.
			synchronized(this) {		
				this.cachedZoom = this.mapView.getZoomLevel();
				this.cachedLatE6 = center.getLatitudeE6();
				this.cachedLonE6 = center.getLongitudeE6();
				Point p = geoToPixel(center, new Point());
				this.cachedOriginX = p.x;
				this.cachedOriginY = p.y;
			}
			
		}
	}
	
	
	/**
	 * Return the native resolution at the given zoom level.
	 * 
	 * @param zoomLevel Zoom level.
	 * @return Int defining resolution.
	 */
	@Override
	public int getResolution(int zoomLevel) {
		// Indexed directly, so a zoom outside 0..18 throws. Levels 0 and 1 yield 0, and from level
		// 3 on each entry is half the previous.
		return resolutions[zoomLevel];
	}
	

	private GeoPoint pixelToGeo(int x, int y) {		
		int z = this.mapView.getZoomLevel();
		
		// The int shift leaves 0 from zoom 24 up, hence the guard below. The modulo maps x in
		// [-footprint, ...) into [0, footprint).
		int footprint = tileSize << z;

		// wrap x around the world width
		x = (footprint == 0) ? 0 : (x + footprint) % footprint;

		double lon = pixelXToLongitude(x, z);
		
		double lat = pixelYToLatitude(y, z);
		// ±85.0511° is where Mercator y reaches the top and bottom edges of the square world, so
		// it is the latitude range the pixels cover.
		if (lat > 85.05112877980659) {
			lat = 85.05112877980659;
		} else if (lat < -85.05112877980659) {
			lat = -85.05112877980659;
		}
		return new GeoPoint(MercatorMath.degreesToE6(lat), MercatorMath.degreesToE6(lon));
	}
	
	
	Point geoToPixel(GeoPoint gp, Point out) { 
		if (out == null) {
			out = new Point();
		}
		int z = mapView.getZoomLevel();
		// x = (lon + 180) / 360 * width; e.g. lon 0 at zoom 1 gives 0.5 * 512 = 256.
		out.x = (int) (((MercatorMath.e6ToDegrees(gp.getLongitudeE6()) + 180) / 360) * (tileSize << z));
		double sinLatitude = Math.sin(Math.toRadians(MercatorMath.e6ToDegrees(gp.getLatitudeE6())));
		// Fraction from the top: 0.5 at the equator. At ±90° the log is infinite and the int cast
		// saturates.
		double latitude = 0.5 - ((Math.log((1 + sinLatitude) / (1 - sinLatitude))) / (4 * Math.PI));
		out.y = (int) (latitude * (tileSize << z));		
		return out;
	}
	
	
	@Override
	public Point geoToScreen(GeoPoint gp, Point out) {
		if (out == null) {
			out = new Point();
		}
		
		this.updateCache();
		this.geoToPixel(gp, out);
		
		int footprint = tileSize << mapView.getZoomLevel();
		
		int deltaX = out.x - this.cachedOriginX;		
		int deltaY = out.y - this.cachedOriginY;		
				
		// Take the shorter way around the world. With width 512, a delta of 400 becomes -112.
		if (Math.abs(deltaX) > (footprint / 2)) {
			deltaX += (deltaX < 0) ? (1 * footprint) : (-1 * footprint); 
		}
		
		// Screen position is the offset from the view center.
		out.x = (this.mapView.getMapWidth() / 2) + deltaX;
		out.y = (this.mapView.getMapHeight() / 2) + deltaY;
		
		return out;
	}
	
	
	/**
	 * Convert pixel X coordinate to longitude using mercator projection.
	 * 
	 * @param pixelX Tile-based x coordinate on surface of cylinder.
	 * @param zoom Zoom level.
	 * @return longitude Longitude in degrees, -180 to 180.
	 */
	private double pixelXToLongitude(double pixelX, int zoom) {

		double mapSize = (tileSize << zoom);
		double x = pixelX / mapSize - 0.5;
		double longitude = 360.0 * x;

		return longitude;
	}
	
	/**
	 * Convert y pixel (tile-based) to latitude using mercator projection.
	 * 
	 * @param pixelY Y pixel coordinate.
	 * @param zoom Zoom level.
	 * @return latitude Y coordinate.
	 */
	private double pixelYToLatitude(double pixelY, int zoom) {

		double mapSize = (tileSize << zoom);
		double y = 0.5 - (pixelY / mapSize);
		double latitude = 90 - 360.0 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;

		return latitude;
	}
	
	  
	protected Point screenToWorldPoint(int x, int y, Point out) {
		this.updateCache();
		final int zoom = this.mapView.getZoomLevel();
		
		final int footprintWidth = tileSize << zoom;
		final int footprintHeight = tileSize << zoom;
		
		int newX = 0;
		
		try {
			// The modulo throws ArithmeticException when the width is 0. newX then stays 0.
			newX = (this.cachedOriginX + (x - (this.mapView.getMapWidth() >> 1)) + footprintWidth) % footprintWidth;
		} catch (Exception e) {
			Log.w("com.solviren.android.maps.mercatorprojection", "Error calculating projection for zoom level:" + this.mapView.getZoomLevel() + ": " + e.getMessage());
			e.printStackTrace();
		}
		int newY = this.cachedOriginY + (y - (this.mapView.getMapHeight() >> 1));
		
		// Rows above the world or below it return null. newY equal to the height is already
		// below it.
		if (newY < 0 || newY >= footprintHeight) {
			return null;
		}

		if (out == null) {
			out = new Point();
		}
		
		out.set(newX, newY);
		return out;
	}
	

	@Override
	public GeoPoint screenToGeo(int x, int y) {
		this.updateCache();
		// No wrap here; pixelToGeo wraps x and clamps latitude.
		int newX = x + (this.cachedOriginX - (this.mapView.getMapWidth() >> 1));
		int newY = y + (this.cachedOriginY - (this.mapView.getMapHeight() >> 1));
	
		return this.pixelToGeo(newX, newY);		
	}
	

	@Override
	public int getZoomLevelToFit(BoundingBox bb, int requestedWidth, int requestedHeight) {
		int zl = this.mapView.getZoomLevel();
		try {
			Point p1 = this.geoToScreen(bb.upperLeft, null);
			Point p2 = this.geoToScreen(bb.lowerRight, null);
			double w = Math.abs(p1.x - p2.x);
			double h = Math.abs(p1.y - p2.y);
			Log.d("merc", "ul " + p1 + "; lr:" + p2 + "; w " + w + "; height: " + h);
			// Box size over available space; log2 of the larger ratio is the number of zoom-outs.
			// E.g. 1600 px into 800 px gives ratio 2, one level out. Any exception keeps the
			// current zoom.
			double dx = w / (this.mapView.getMapWidth() - requestedWidth);
			double dy = h / (this.mapView.getMapHeight() - requestedHeight);
			double stepCount = Math.log(Math.max(dx, dy)) / Math.log(2);
			
			if (stepCount != Double.NEGATIVE_INFINITY) {
				zl = (int) this.mapView.getZoomLevel() - (int) Math.ceil(stepCount);
			}
		} catch (Exception e) {			
		}

		return zl;
	}
	


}
