/*
 * Tests how FavoritesManager adds and removes a station in a saved fuel favourite list, using a
 * StationListener that does nothing. setUp and tearDown set the instance fields of ProfileManager,
 * FavoriteDatabase and FavoritesManager to null. setUp also makes BackgroundExecutor run work
 * inline, so the database can be checked right after each call. The second test drives
 * addStationToAllProfiles through the static checkedNames and uncheckedNames sets of
 * FavoriteSelectAdapter, which tearDown empties.
 */
package de.valvirel.mehr_tanken.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import de.valvirel.mehr_tanken.adapters.FavoriteSelectAdapter;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.executors.BackgroundExecutor;
import de.valvirel.mehr_tanken.listeners.StationListener;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.StationType;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesManagerTest {
    private Context context;
    /**
     * The callbacks do nothing; the tests read the outcome from FavoriteDatabase and the stored
     * profile instead.
     */
    private final StationListener listener = new StationListener() {
        @Override
        public void onStationAdded(Station station, FavoriteProfile profile, List<Integer> assignedFuelIds) {
        }

        @Override
        public void onStationRemoved(Station station) {
        }
    };

    @Before
    public void setUp() throws Exception {
        reset();
        context = RuntimeEnvironment.getApplication();
        // Runnable::run executes each task on the calling thread, so background saves finish
        // before the call returns.
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        // Set back to null so that tests run later do not inherit the inline executor.
        BackgroundExecutor.setExecutor(null);
        // These sets are static, so without clearing, entries from one test would carry into the
        // next.
        FavoriteSelectAdapter.checkedNames.clear();
        FavoriteSelectAdapter.uncheckedNames.clear();
        reset();
    }

    /**
     * Unlike ProfileManagerTest.resetSingletons, this also clears FavoritesManager but leaves the
     * profile store caches in place.
     */
    private static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{ProfileManager.class, FavoriteDatabase.class, FavoritesManager.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private FavoriteProfile savedFuelList() {
        FavoriteProfile profile = new FavoriteProfile();
        profile.name = "My stations";
        profile.setPowerSource(StationType.Fuel);
        // The drawer has loaded the profiles before the user adds one.
        ProfileManager.getInstance(context).getAllProfiles();
        // The save assigns profile.id, which the tests use as the key of the list.
        ProfileManager.getInstance(context).saveProfileWithoutPush(profile);
        return profile;
    }

    private static Station station(String id) {
        Station station = new Station();
        station.setId(id);
        station.setName("Station " + id);
        // The type Fuel matches the power source of the saved list.
        station.setStationType(StationType.Fuel);
        return station;
    }

    @Test
    public void starTogglesTheStationInTheOnlyList() {
        FavoriteProfile profile = savedFuelList();
        Station station = station("4711");
        FavoritesManager manager = FavoritesManager.getInstance(context);

        // The star action gets a list holding only the saved profile.
        manager.addStationToFavorites(listener, Collections.singletonList(profile), station);
        // Runs any work posted back to the main thread after the inline save.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FavoriteDatabase.getInstance(context).isFavoriteStation(station));
        assertTrue(ProfileManager.getInstance(context).getFavoriteProfileById(profile.id).getStations().contains("4711"));

        // The same call a second time toggles the station out of the list again.
        manager.addStationToFavorites(listener, Collections.singletonList(profile), station);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FavoriteDatabase.getInstance(context).isFavoriteStation(station));
    }

    @Test
    public void uncheckingAListInTheDialogRemovesTheStation() {
        FavoriteProfile profile = savedFuelList();
        Station station = station("815");
        FavoritesManager manager = FavoritesManager.getInstance(context);
        // checkedNames holds profile ids as strings. With the list's id in it, the call below adds
        // the station to that list.
        FavoriteSelectAdapter.checkedNames.add(String.valueOf(profile.id));
        manager.addStationToAllProfiles(station, listener);
        // This is checked with no idle, so the inline executor must already have written the
        // favourite.
        assertTrue(FavoriteDatabase.getInstance(context).isFavoriteStation(station));

        FavoriteSelectAdapter.checkedNames.clear();
        // Now the id is only in uncheckedNames, so the same call removes the station from that
        // list.
        FavoriteSelectAdapter.uncheckedNames.add(String.valueOf(profile.id));
        manager.addStationToAllProfiles(station, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(FavoriteDatabase.getInstance(context).isFavoriteStation(station));
        // The removal must reach both the favourite table and the profile's own station ids.
        assertFalse(ProfileManager.getInstance(context).getFavoriteProfileById(profile.id).getStations().contains("815"));
    }
}

