/*
 * Supplies OpenStreetMap tiles for a map view. getTile turns a screen pixel into a world pixel
 * through its own mercator projection, finds the 256-pixel tile that holds it, works out where
 * that tile sits on screen and builds its URL from zoom, column and row.
 */
package com.solviren.android.maps;

import android.graphics.Point;
import android.graphics.Rect;

class OsmTileSource implements TileProvider {

    private MapType mapType = MapType.MAP;
    MercatorProjection projection;
    MapView mapView;
    Point reusablePoint = new Point();
    
    public OsmTileSource(MapView mapView) {
        super();
        this.projection = new MercatorProjection(mapView);
        this.mapView = mapView;
    }
    
	@Override
	public Attribution getTileFactory() {
		return Attribution.OSM;
	}

	
	/**
	 * Generate the tile URL.
	 */
	protected String getTileUrl(Tile t) {
		// Example: zoom 3, column 2, row 5 gives the base URL followed by 3/2/5.png.
		return  this.getBaseUrl(t.getMapType()) + t.getZoomLevel() + "/" + t.getX() + "/" + t.getY() + ".png" ; 	
	}

	@Override
	public Tile getTile(final int sx, final int sy, int zoomLevel, MapType mapType) {
		// The same Point is overwritten on each call; null means the pixel's row lies above or
		// below the world at this zoom.
		final Point p = this.projection.screenToWorldPoint(sx, sy, this.reusablePoint);

		// invisible tiles
		if (p == null) {
			return null; 
		}

		// sx, sy should be converted to tile x & y and left & top

		final int tx = p.x / 256;
		final int ty = p.y / 256;
		final int left = tx * 256;
		final int top = ty * 256;

		// Example: p.x = 700 gives tx = 2 and left = 512, so the tile starts 188 pixels left of
		// sx.
		final int ol = sx + (left - p.x); // distance between left / top and
											// screen x / y
		final int ot = sy + (top - p.y);
		final Rect screenRect = new Rect(ol, ot, ol + 256, ot + 256);

		final Tile tile = new Tile(tx, ty, left, top, zoomLevel, getSourceId(), mapType);

		final String url = this.getTileUrl(tile);
		
		tile.setUrl(url);
		tile.setScreenRect(screenRect);
		return tile;
	}

	@Override
	public int getTileSize() {

		return 256;
	}
	
	protected String getBaseUrl(MapType t) {
		return "http://c.tile.openstreetmap.org/";
	}
	
	protected String getSourceId() {
		return "osm";
	}

	@Override  
	public Projection getProjection() {
	    return projection;
	}
	
	@Override  
	public MapType getMapType() {   
	    return this.mapType;
	}

	@Override  
	public void setMapType(MapType mapType) {  
	    this.mapType = mapType;
	}

	@Override  
	public boolean supportsMapType(MapType mapType) {  
	    return mapType == MapType.MAP;
	}

	@Override
	public int getMaxZoom() {
		return 18;
	}

	@Override
	public int getMinZoom() {
		return 1;
	}

}
