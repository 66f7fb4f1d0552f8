package com.solviren.android.maps;

/**
 * One level of the tile image cache.
 */
interface TileCacheLayer {

	/**
	 * Stores the tile's image; a tile without an image is not stored.
	 */
	void put(Tile tile);

	/**
	 * The tile with its cached image, or null when the image is not cached.
	 */
	Tile get(Tile tile);

	void remove(Tile tile);

	boolean contains(Tile tile);

	void clear();

	void close();
}
