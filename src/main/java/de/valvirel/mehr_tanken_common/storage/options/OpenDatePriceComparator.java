/*
 * Sorts stations with open ones first, then by the newest first price date, then by the cheapest
 * first price, with missing prices last. Dates and prices are compared as strings, character by
 * character, not as numbers.
 */
package de.valvirel.mehr_tanken_common.storage.options;

import de.valvirel.mehr_tanken_common.models.Station;

import java.util.Comparator;

public class OpenDatePriceComparator implements Comparator<Station> {
	@Override
	public int compare(Station lhs, Station rhs) {
		// open is most important
		Integer isLhsOpen = lhs.isOpen() ? 1 : 0;
		// The arguments are swapped so that open (1) comes before closed (0).
		int openComparison = ((Integer) (rhs.isOpen() ? 1 : 0)).compareTo(isLhsOpen);
		if (openComparison != 0)
			return openComparison;

		// actuality is second most important, newest first.
		String lhsComparatorActuality = "0";
		// "0" stays in place when a station has no prices or reading its date throws, because the
		// exception is swallowed.
		String rhsComparatorActuality = "0";
		// If a relative timestamp is available, the last three characters of the date are ignored.
		try {
			// With a relative date longer than three characters, the last three characters of the
			// date are dropped before comparing; e.g. "abcdefgh" becomes "abcde".
			if (lhs.getPrices().get(0).relativeDate.length() > 3 && lhs.getPrices().get(0).date.length() >= 3) {
				lhsComparatorActuality = lhs.getPrices().get(0).date.substring(0, lhs.getPrices().get(0).date.length() - 3);
			} else {
				lhsComparatorActuality = lhs.getPrices().get(0).date;
			}
		} catch (Exception e) {
		}
		try {
			if (rhs.getPrices().get(0).relativeDate.length() > 3 && rhs.getPrices().get(0).date.length() >= 3) {
				rhsComparatorActuality = rhs.getPrices().get(0).date.substring(0, rhs.getPrices().get(0).date.length() - 3);
			} else {
				rhsComparatorActuality = rhs.getPrices().get(0).date;
			}
		} catch (Exception e) {
		}
		// rhs is compared with lhs so the larger string, read as the newer one, comes first.
		int actualityComparison = (rhsComparatorActuality).compareTo(lhsComparatorActuality);

		if (actualityComparison != 0)
			return actualityComparison;

		// price is least important; missing prices sort last.
		String lhsComparatorPrice = lhs.getPrices().isEmpty() ? "-.---" : lhs.getPrices().get(0).price;
		String rhsComparatorPrice = rhs.getPrices().isEmpty() ? "-.---" : rhs.getPrices().get(0).price;
		// "-.---" marks a missing price and is replaced by "9.999", so it sorts after any price
		// string that starts with a lower character.
		if (lhsComparatorPrice.equals("-.---"))
			lhsComparatorPrice = "9.999";
		if (rhsComparatorPrice.equals("-.---"))
			rhsComparatorPrice = "9.999";
		return lhsComparatorPrice.compareTo(rhsComparatorPrice);
	}
}
