/*
 * Where a search position comes from, with Invalid as the first constant.
 */
package de.valvirel.mehr_tanken_common.options;

public enum LocationSource {
	Invalid,
	Gps,
	Location,
	Route,
	Favorites,

}
