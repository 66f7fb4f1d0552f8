/*
 * Combines an in-memory tile cache sized from the screen with a database-backed tile cache behind
 * one TileCacheLayer interface. Writes, removals and clears go to both layers, and reads try
 * memory first and then the database. The constructor sizes the memory layer from the default
 * display before it creates the database layer. updateCacheSize can later replace the memory layer
 * with a larger one.
 */
package com.solviren.android.maps;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;

/**
 * Maintains a disk and memory cache of tile images.
 * 
 */
class TileCache implements TileCacheLayer{
	
	/**
	 * Selects the layer getLayer returns: the database layer, the memory layer, or this combined
	 * cache.
	 */
	public enum CacheLayer {DB, MEMORY, ALL};
	
    private TileCacheLayer memoryCache;
    private TileCacheLayer dbCache;
    private int cacheSize=0;

    /**
     * The context must be an Activity, because the cast is needed to reach the window manager and
     * its display size.
     */
    public TileCache(Context context) {
    	Display disp=((Activity)context).getWindowManager().getDefaultDisplay();
    	updateCacheSize(disp.getHeight(),disp.getWidth());
        
        dbCache = new DatabaseTileCache(context, true);
    }

    /**
     * Returns null for a null layer, so callers that chain a call onto the result need a non-null
     * argument.
     */
    public TileCacheLayer getLayer(CacheLayer layer){
      if(CacheLayer.DB== layer)
          return dbCache;
      if(CacheLayer.MEMORY== layer)
          return memoryCache;
      if(CacheLayer.ALL== layer)
          return this;
      return null;
    }
    /*
     * (non-Javadoc)
     * @see com.solviren.android.maps.TileCacheLayer#put(com.solviren.android.maps.Tile)
     */
    @Override
    public void put(Tile tile) {
        memoryCache.put(tile);
        dbCache.put(tile);
    }

    /*
     * (non-Javadoc)
     * @see com.solviren.android.maps.TileCacheLayer#get(com.solviren.android.maps.Tile)
     */
    @Override
    public Tile get(Tile imageUrl) {
        // A tile found only in the database is returned as is; it is not copied back into the
        // memory layer.
        Tile tile = memoryCache.get(imageUrl);
        
        if (tile == null) {
            tile = dbCache.get(imageUrl);
        }
        return tile;
    }

    /** Removes the specified requested tile from both caches and recycles its bitmap.
     * 
     * @param tile
     */
    @Override
    public void remove(Tile tile){
        getLayer(CacheLayer.MEMORY).remove(tile);
        getLayer(CacheLayer.DB).remove(tile);
        // The bitmap is recycled only after both layers have dropped the tile, and only if it is
        // not already recycled.
        if(tile.getBitmap() != null && !tile.getBitmap().isRecycled()){
            tile.getBitmap().recycle();
        }
    }
  /*
   * (non-Javadoc)
   * @see com.solviren.android.maps.TileCacheLayer#contains(com.solviren.android.maps.Tile)
   */
  @Override
  public boolean contains(Tile tile) {
   
    if(getLayer(CacheLayer.MEMORY).contains(tile))
      return true;
    if(getLayer(CacheLayer.DB).contains(tile))
      return true;
    return false;
  }
  
  /*
   * (non-Javadoc)
   * @see com.solviren.android.maps.TileCacheLayer#clear()
   */
  @Override
  public void clear(){
     getLayer(CacheLayer.MEMORY).clear();
     getLayer(CacheLayer.DB).clear();
  }
  
  /*
   * (non-Javadoc)
   * @see com.solviren.android.maps.TileCacheLayer#close()
   */
  @Override
  public void close() {
    // Both layers are set to null after closing, so any later put, get or contains on this cache
    // fails.
    dbCache.close();
    dbCache=null;
    memoryCache.close();
    memoryCache=null;
  }

	/**
	 * Example: a 480x800 display gives (1+2)*(3+2)=15 tiles; 15 is 25 or less, so the scale is 2.0
	 * and the size is 30. A count of 30 scales by 1.5 to 45, and a count of 60 scales by 1.1 to
	 * 66.
	 */
	public void updateCacheSize(int height, int width) {
		// number of 256 pixel tiles covering the display, plus a border
		int tileCount = (((width/256) + 2)*((height/256) + 2));
		float scale;
		if(tileCount > 25 && tileCount < 50)
			scale = 1.5f;
		else if(tileCount >= 50)
			scale = 1.1f;
		else
			scale = 2.0f;
        int temp =(int) (tileCount * scale);
        
        Log.d("com.solviren.android.maps.tilecacher", "setting cache size to:" + temp);
        // The size only ever grows; a smaller computed value leaves the current memory layer in
        // place.
        if (temp > cacheSize) {
        	synchronized (this) {
                Log.d("com.solviren.android.maps.tilecacher", "setting cache size to:" + temp);
				cacheSize = temp;
				if(memoryCache != null)
					memoryCache.close();
				// Replacing the memory layer closes the old one first, so tiles cached in memory
				// are dropped and must come from the database again.
				memoryCache = new MemoryTileCache(cacheSize);
			}
        }
	}
}
