package com.solviren.android.maps;

/**
 * The credit line a tile provider's maps must show.
 */
final class Attribution {

	static final Attribution OSM = new Attribution("\u00a9 OpenStreetMap contributors");

	private final String text;

	Attribution(String text) {
		this.text = text;
	}
}
