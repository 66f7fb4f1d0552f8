/*
 * Chooses a station comparator from a sort criterion and sorts a list in place with it. Distance
 * order is both the default for a null criterion and the fallback when sorting fails with an index
 * error.
 */
package de.valvirel.mehr_tanken_common.storage.options;

import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StationSorter {

	public static Comparator<Station> sortComparator(SortCriterion sortMode) {
		// A null criterion sorts by distance, the same result as the default branch.
		if (sortMode == null)
			sortMode = SortCriterion.Distance;
		switch(sortMode) {
			case Price:
				return new OpenPriceDateComparator();
			case Actuality:
				return new OpenDatePriceComparator();
			case KW:
				return new PowerComparator();
			case Zip:
				return new ZipPriceComparator();
			case Own:
				return new OpenSortFuelComparator();
			case Distance:
			default:
				return new DistancePriceComparator();
		}
	}

	/** Sorts by the profile's sort mode, falling back to distance if that fails. */
	public static void sortStations(List<Station> stationList, SearchProfile profile) {
		try {
			// A missing element in a comparator, e.g. a station without charge points under
			// PowerComparator, throws IndexOutOfBoundsException; any other exception reaches the
			// caller.
			Collections.sort(stationList, sortComparator(profile.getSortMode()));
		}
		catch (IndexOutOfBoundsException e) {
			// The second sort starts from whatever order the failed sort left behind.
			Collections.sort(stationList, new DistancePriceComparator());
		}
	}
}
