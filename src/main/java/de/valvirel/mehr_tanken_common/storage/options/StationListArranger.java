/*
 * Rearranges a station list in place so that stations without a price end up at the bottom,
 * keeping the relative order within both groups. A station counts as unpriced when it has no
 * prices or its first price is "-.---".
 */
package de.valvirel.mehr_tanken_common.storage.options;

import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;

import java.util.ArrayList;
import java.util.List;

/** Pricing: Move unpriced stations to the bottom of the list */
public class StationListArranger {

	public void handleResponse(GetStationsResponse arg) {
		// Fetches the station list and discards it, so the response is left unchanged.
		arg.getStations();
	}

	public void moveUnpricedLast(List<Station> stationsList) {
		List<Station> unpricedList = new ArrayList<>();
		for (int i = 0; i < stationsList.size(); i++) {
			Station s = stationsList.get(i);
			String topPrice = s.getPrices().isEmpty() ? "-.---" : s.getPrices().get(0).price;
			if (topPrice.equals("-.---")) {
				unpricedList.add(s);
				stationsList.remove(s);
				// Removing shifts the next station into slot i, so the index steps back to check
				// that slot again; e.g. with A and B both unpriced at 0 and 1, B is checked at 0
				// after A goes.
				i--;
			}
		}
		stationsList.addAll(unpricedList);
	}
}
