package de.valvirel.mehr_tanken_common.storage.options;

import de.valvirel.mehr_tanken_common.models.Station;

import java.util.Comparator;

public class ZipPriceComparator implements Comparator<Station> {
	@Override
	public int compare(Station lhs, Station rhs) {
		// zip is most important.
		int zipComparison = lhs.getZipCode().compareTo(rhs.getZipCode());
		if (zipComparison != 0)
			return zipComparison;

		// price is least important: if two stations share the zip code, the less expensive one comes first.
		String lhsComparatorPrice = lhs.getPrices().isEmpty() ? "-.---" : lhs.getPrices().get(0).price;
		String rhsComparatorPrice = rhs.getPrices().isEmpty() ? "-.---" : rhs.getPrices().get(0).price;
		// Unpriced stations get "9.999" so they come last within a zip code.
		if (lhsComparatorPrice.equals("-.---"))
			lhsComparatorPrice = "9.999";
		if (rhsComparatorPrice.equals("-.---"))
			rhsComparatorPrice = "9.999";
		return lhsComparatorPrice.compareTo(rhsComparatorPrice);
	}
}
