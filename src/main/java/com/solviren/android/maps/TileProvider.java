package com.solviren.android.maps;

/**
 * Provides access to map tiles of various types.
 */
interface TileProvider
{
    /**
     * Gets a tile for the given tile coordinates and zoom level.
     */
    public Tile getTile(int tx, int ty, int zoomLevel, MapType type);

    /**
     * Gets the attribution to be displayed for the map
     * when using this provider.
     */
    public Attribution getTileFactory();

    /**
     * Gets the minimum zoom level supported by this tile provider.
     */
    public int getMinZoom();

    /**
     * Gets the maximum zoom level supported by this tile provider.
     */
    public int getMaxZoom();

    /**
     * Gets the tile size in pixels.
     */
    public int getTileSize();

    /**
     * Gets the projection that transforms between geographical coordinates
     * and screen coordinates.
     */
    public Projection getProjection();

    /**
     * Sets the type of tiles to be used by this tile provider.
     * 
     * @param type a <code>MapType</code> (e.g. MapType.MAP)
     */
    public void setMapType(MapType type);

    /**
     * Returns true if the given tile type is supported by this tile provider.
     * 
     * @param type a <code>MapType</code> (e.g. MapType.MAP)
     */
    public boolean supportsMapType(MapType type);

    /**
     * Gets the current tile type used by this tile provider.
     */
    public MapType getMapType();
}
