/*
 * Marks a search rejected before sending; ApiClient reports it with code 901, carrying the
 * search's LocationSource.
 */
package de.valvirel.mehr_tanken.request_utils;

import de.valvirel.mehr_tanken_common.options.LocationSource;

public class SearchTextException extends Exception {
	private LocationSource reason;

	public SearchTextException(LocationSource reason) {
		this.reason = reason;
	}
}
