package com.solviren.android.maps;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the images of the most recently used tiles in memory, up to a fixed number.
 */
class MemoryTileCache implements TileCacheLayer {

	private final LinkedHashMap<String, Bitmap> images;

	MemoryTileCache(final int size) {
		// Access order makes the least recently used entry the eldest.
		this.images = new LinkedHashMap<String, Bitmap>(size + 1, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				return size() > size;
			}
		};
	}

	@Override
	public synchronized void put(Tile tile) {
		if (tile.getBitmap() != null) {
			images.put(tile.getKey(), tile.getBitmap());
		}
	}

	@Override
	public synchronized Tile get(Tile tile) {
		Bitmap bitmap = images.get(tile.getKey());
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		tile.setBitmap(bitmap);
		return tile;
	}

	@Override
	public synchronized void remove(Tile tile) {
		images.remove(tile.getKey());
	}

	@Override
	public synchronized boolean contains(Tile tile) {
		return images.containsKey(tile.getKey());
	}

	@Override
	public synchronized void clear() {
		images.clear();
	}

	@Override
	public synchronized void close() {
		images.clear();
	}
}
