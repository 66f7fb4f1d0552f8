package de.valvirel.mehr_tanken_common.storage.options;

import de.valvirel.mehr_tanken_common.models.Station;

import java.util.Comparator;

public class DistancePriceComparator implements Comparator<Station> {
	@Override
	public int compare(Station lhs, Station rhs) {
		// distance is most important.
		int distanceComparison = (int) Math.round(lhs.getDistance() * 10.0);
		// Distances are rounded to tenths first, e.g. 1.24 and 1.16 both become 12 and fall
		// through to the price tie-break.
		distanceComparison = ((Integer) distanceComparison).compareTo((int) Math.round(rhs.getDistance() * 10.0));
		if (distanceComparison != 0)
			return distanceComparison;

		// price is least important: if two stations lie at the same distance, the less expensive one comes first.
		String lhsComparatorPrice = lhs.getPrices().isEmpty() ? "-.---" : lhs.getPrices().get(0).price;
		String rhsComparatorPrice = rhs.getPrices().isEmpty() ? "-.---" : rhs.getPrices().get(0).price;
		// Unpriced stations get "9.999" so they lose every price tie-break.
		if (lhsComparatorPrice.equals("-.---"))
			lhsComparatorPrice = "9.999";
		if (rhsComparatorPrice.equals("-.---"))
			rhsComparatorPrice = "9.999";
		return lhsComparatorPrice.compareTo(rhsComparatorPrice);
	}
}
