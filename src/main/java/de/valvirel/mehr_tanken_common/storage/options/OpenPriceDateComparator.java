/*
 * Sorts stations with open ones first, then by the cheapest first price with missing prices last,
 * then by the newest first price date. Prices and dates are compared as strings.
 */
package de.valvirel.mehr_tanken_common.storage.options;

import de.valvirel.mehr_tanken_common.models.Station;

import java.util.Comparator;

public class OpenPriceDateComparator implements Comparator<Station> {
	@Override
	public int compare(Station lhs, Station rhs) {
		// open is most important
		Integer isLhsOpen = lhs.isOpen() ? 1 : 0;
		// Swapped arguments put open (1) ahead of closed (0).
		int openComparison = ((Integer) (rhs.isOpen() ? 1 : 0)).compareTo(isLhsOpen);
		if (openComparison != 0)
			return openComparison;

		// price is second most important; missing prices sort last.
		String lhsComparatorPrice = lhs.getPrices().isEmpty() ? "-.---" : lhs.getPrices().get(0).price;
		String rhsComparatorPrice = rhs.getPrices().isEmpty() ? "-.---" : rhs.getPrices().get(0).price;
		if (lhsComparatorPrice.equals("-.---"))
			lhsComparatorPrice = "9.999";
		if (rhsComparatorPrice.equals("-.---"))
			rhsComparatorPrice = "9.999";
		// E.g. "1.459" against "1.499" gives a negative result, so the cheaper station comes
		// first.
		int priceComparison = lhsComparatorPrice.compareTo(rhsComparatorPrice);

		if (priceComparison != 0)
			return priceComparison;

		// Actuality is third most important, newest first.
		try {
			// A station with no prices uses "-.---" as its date; if a date is null or reading it
			// throws, the catch returns 0 and the two stations count as equal.
			String lhsComparatorActuality = lhs.getPrices().isEmpty() ? "-.---" : lhs.getPrices().get(0).date;
			String rhsComparatorActuality = rhs.getPrices().isEmpty() ? "-.---" : rhs.getPrices().get(0).date;
			return rhsComparatorActuality.compareTo(lhsComparatorActuality);
		} catch (Exception e) {
			return 0;
		}
	}
}
