/*
 * Sorts stations by open state, highest value first, then by station sort key in ascending order,
 * then by fuel price as a string with "-.---" last. Unlike the other comparators, it reads integer
 * open and sort values and a single fuel price straight from the station.
 */
package de.valvirel.mehr_tanken_common.storage.options;

import de.valvirel.mehr_tanken_common.models.Station;

import java.util.Comparator;

public class OpenSortFuelComparator implements Comparator<Station> {
	@Override
	public int compare(Station lhs, Station rhs) {
		// open is most important
		Integer isLhsOpen = lhs.getStationOpen();
		// Comparing rhs with lhs orders the open values from highest to lowest.
		int openComparison = ((Integer)rhs.getStationOpen()).compareTo(isLhsOpen);
		if (openComparison != 0)
			return openComparison;

		// Sortkey is second most important
		int stationSortComparison = ((Integer)lhs.getStationSort()).compareTo(rhs.getStationSort());
		if (stationSortComparison != 0)
			return stationSortComparison;

		// price is least important; missing prices sort last.
		String lhsComparatorPrice = lhs.getFuelPrice();
		// Only the exact string "-.---" is replaced with "9.999", so it sorts behind the other
		// price strings.
		String rhsComparatorPrice = rhs.getFuelPrice();
		if (lhsComparatorPrice.equals("-.---"))
			lhsComparatorPrice = "9.999";
		if (rhsComparatorPrice.equals("-.---"))
			rhsComparatorPrice = "9.999";
		return lhsComparatorPrice.compareTo(rhsComparatorPrice);
	}
}
