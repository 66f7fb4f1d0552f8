package com.solviren.android.maps;

/**
 * Provides storage and retrieval of tile images.
 */
interface TileStore
{
    /**
     * Stores the given tile.
     * 
     * @param tile a tile to be stored.
     */
    public void put(Tile tile);

    /** 
     * Removes all tiles from the store.
     */
    public void clear();

    /** 
     * Removes tiles that have expired from the store.
     */
    public void trim();
    
    /** 
     * Commits any changes made to the tile store.
     */
    public void flush();
    
    /** 
     * Releases any resources used.
     */
    public void close();    
}
