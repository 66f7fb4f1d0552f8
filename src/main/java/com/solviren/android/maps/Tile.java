package com.solviren.android.maps;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One map tile: its tile coordinates, zoom level, source and type, where it is drawn on screen,
 * its url and, once loaded, its image.
 */
class Tile {

	private final int x;
	private final int y;
	private final int left;
	private final int top;
	private final int zoomLevel;
	private final String sourceId;
	private final MapType mapType;
	private String url;
	private Rect screenRect;
	private Bitmap bitmap;

	Tile(int x, int y, int left, int top, int zoomLevel, String sourceId, MapType mapType) {
		this.x = x;
		this.y = y;
		this.left = left;
		this.top = top;
		this.zoomLevel = zoomLevel;
		this.sourceId = sourceId;
		this.mapType = mapType;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public MapType getMapType() {
		return mapType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Rect getScreenRect() {
		return screenRect;
	}

	public void setScreenRect(Rect screenRect) {
		this.screenRect = screenRect;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Identifies the image across caches: source, type, zoom and tile coordinates.
	 */
	public String getKey() {
		return sourceId + "/" + mapType + "/" + zoomLevel + "/" + x + "/" + y;
	}
}
