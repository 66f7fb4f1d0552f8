/*
 * Saves a favourite list and a favourite that has no address. It then calls fillMissingAddresses
 * with a loaded Station of the same id, and checks that the stored favourite now carries the
 * station's two-line address.
 */
package de.valvirel.mehr_tanken.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import de.valvirel.mehr_tanken_common.models.Favorite;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.StationType;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDatabaseTest {

    /**
     * Runs both before and after each test, so cached singletons never carry rows from one test
     * into another.
     */
    @Before
    @After
    public void reset() throws Exception {
        ProfileManagerTest.resetSingletons();
    }

    @Test
    public void missingAddressesAreFilledFromLoadedStations() {
        Context context = RuntimeEnvironment.getApplication();
        // Loads the full profile list before the save, so the manager's list is initialised when
        // the new list is added.
        ProfileManager.getInstance(context).getAllProfiles();
        FavoriteProfile profile = new FavoriteProfile();
        profile.name = "List";
        ProfileManager.getInstance(context).saveProfileWithoutPush(profile);
        FavoriteDatabase database = FavoriteDatabase.getInstance(context);
        // The favourite links the profile id, given as text, to station s1 of type Fuel, and has
        // no address of its own.
        database.saveFavorite(new Favorite(String.valueOf(profile.id), "s1", StationType.Fuel));
        Station station = new Station();
        station.setId("s1");
        station.setAddress("Hauptstr. 1");
        station.setZipCode("12345");
        station.setCity("Berlin");

        database.fillMissingAddresses(Collections.singletonList(station), profile);

        // The expected value comes from the same Station, so the test does not fix how the two
        // lines are formatted.
        assertEquals(station.getFullAddressInTwoLines(), database.getFavoritesForProfile(profile).get(0).station.address);
    }
}
