/*
 * Orders stations by the power of their first charge point, highest first; a station with no
 * charge points throws IndexOutOfBoundsException, which StationSorter.sortStations catches in
 * order to fall back to distance order.
 */
package de.valvirel.mehr_tanken_common.storage.options;

import de.valvirel.mehr_tanken_common.models.Station;

import java.util.Comparator;

public class PowerComparator implements Comparator<Station> {
	@Override
	public int compare(Station lhs, Station rhs) {
		float powerLhs = lhs.getChargePoints().get(0).getPower();
		return ((Float) rhs.getChargePoints().get(0).getPower()).compareTo(powerLhs);
	}
}
