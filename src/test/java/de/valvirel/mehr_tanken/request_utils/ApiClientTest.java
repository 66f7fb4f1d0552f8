package de.valvirel.mehr_tanken.request_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.valvirel.mehr_tanken.models.api_models.GetStationDetailsParams;
import de.valvirel.mehr_tanken.models.api_models.GetStationResponse;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.models.api_models.Price;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.StationFuel;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SortCriterion;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final BackendTestSupport.Recorder listener = new BackendTestSupport.Recorder();

	@Before
	public void setUp() {
		BackendTestSupport.useBackend();
	}

	private GetStationsParams placeSearch(String place) {
		GetStationsParams params = new GetStationsParams(context);
		params.profile.searchMode = LocationSource.Location;
		params.profile.getSearchParams().setText(place);
		params.profile.getSearchParams().range = 5;
		params.profile.getFuelParams().setFuels(Collections.singletonList(4));
		params.profile.setSortMode(SortCriterion.Price);
		return params;
	}

	@Test
	public void searchStationsReturnsTheStationsInRangeSortedByPrice() throws Exception {
		new ApiClient(listener, context).searchStations(placeSearch("Berlin"));
		BackendTestSupport.awaitRequests();

		GetStationsResponse response = (GetStationsResponse) listener.result;
		assertTrue(response.ok());
		assertEquals(4, response.getStations().size());
		float previous = 0f;
		for (Station station : response.getStations()) {
			StationFuel diesel = station.getPrices().get(0);
			assertEquals(4, diesel.fuelId);
			assertTrue(station.getDistance() <= 5);
			assertTrue(Float.parseFloat(diesel.price) >= previous);
			previous = Float.parseFloat(diesel.price);
		}
	}

	@Test
	public void searchStationsForAnUnknownPlaceReportsNothingFound() throws Exception {
		new ApiClient(listener, context).searchStations(placeSearch("Atlantis"));
		BackendTestSupport.awaitRequests();

		assertNull(listener.result);
		assertEquals(422, listener.errorCode);
	}

	@Test
	public void postedPriceComesBackInTheStationDetails() throws Exception {
		ApiClient client = new ApiClient(listener, context);
		client.postPrices(Arrays.asList(new Price(2, "1.659")), "ham2");
		BackendTestSupport.awaitRequests();
		assertTrue(((ApiResponse) listener.result).ok());

		Station station = new Station();
		station.setId("ham2");
		client.fetchStationDetails(new GetStationDetailsParams(station));
		BackendTestSupport.awaitRequests();

		StationFuel e5 = null;
		for (StationFuel fuel : ((GetStationResponse) listener.result).getStation().getPrices()) {
			if (fuel.fuelId == 2) e5 = fuel;
		}
		assertEquals("1.659", e5.price);
		assertEquals("user", e5.source);
		assertFalse(((GetStationResponse) listener.result).getStation().getStatisticsSerialized().isEmpty());
	}
}
