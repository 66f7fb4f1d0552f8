/*
 * Saves location, GPS, route and favourite profiles through ProfileManager, clears its cache, and
 * checks that both the reloaded list and the lookups by type return what was saved. A second test
 * moves the last profile to index 2 and checks that the position survives a reload.
 * resetSingletons sets static fields to null by reflection so each test starts from what is
 * stored. Other test classes call it for the same reason.
 */
package de.valvirel.mehr_tanken.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;
import de.valvirel.mehr_tanken_common.options.StationType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {
    /**
     * The Robolectric application context, taken again for each test.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Cleared first, so that the first getInstance call in a test builds a new manager.
        resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    /** Drops the profile singletons and caches, so the next use starts from what is stored. */
    public static void resetSingletons() throws Exception {
        // Each class here must declare a static field named instance. Otherwise getDeclaredField
        // throws NoSuchFieldException, which the throws clause passes on to the caller.
        for (Class<?> c : new Class<?>[]{ProfileManager.class, FavoriteDatabase.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The two profile stores keep their last profile in a static cachedProfile field, which is
        // set to null as well.
        for (Class<?> c : new Class<?>[]{SearchProfileStore.class, RadiusSearchProfileStore.class}) {
            Field field = c.getDeclaredField("cachedProfile");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void profilesOfEachKindAreSavedListedAndReloaded() {
        ProfileManager manager = ProfileManager.getInstance(context);
        // Loads the profile list before any save, in the same order the app's other tests use.
        manager.getAllProfiles();
        LocationProfile location = new LocationProfile();
        location.name = "Home";
        location.getSearchParams().text = "Berlin";
        GpsProfile gps = new GpsProfile();
        gps.name = "Around me";
        RouteProfile route = new RouteProfile();
        route.name = "To work";
        route.geoPoints = "52.5,13.4;52.6,13.5";
        FavoriteProfile favorites = new FavoriteProfile();
        favorites.name = "Cheap ones";
        favorites.setPowerSource(StationType.Electric);
        favorites.getStations().add("st-1");

        for (SearchProfile p : Arrays.asList(location, gps, route, favorites)) {
            // -1 marks a failed save, so each save must return something else. The id fields read
            // by the lookups below are set during the save.
            assertNotEquals(-1, manager.saveProfileWithoutPush(p));
        }

        // Clearing the cache makes getAllProfiles read from storage instead of returning the
        // objects just saved.
        manager.clearCache();
        List<String> names = new ArrayList<>();
        for (SearchProfile p : manager.getAllProfiles()) {
            names.add(p.name);
        }
        // containsAll ignores both order and any other profiles in the list.
        assertTrue(names.containsAll(Arrays.asList("Home", "Around me", "To work", "Cheap ones")));

        assertEquals("Berlin", manager.getLocationProfileById(location.id).getSearchParams().text);
        assertEquals("Around me", manager.getGpsProfileById(gps.id).name);
        assertEquals("52.5,13.4;52.6,13.5", manager.getRouteProfileById(route.id).geoPoints);
        FavoriteProfile reloaded = manager.getFavoriteProfileById(favorites.id);
        // For the favourite list only the power source is compared after reload.
        assertEquals(StationType.Electric, reloaded.getPowerSource());
    }

    @Test
    public void movedProfileKeepsItsDrawerPositionAfterReload() {
        ProfileManager manager = ProfileManager.getInstance(context);
        manager.getAllProfiles();
        for (String name : new String[]{"A", "B", "C"}) {
            LocationProfile p = new LocationProfile();
            p.name = name;
            manager.saveProfileWithoutPush(p);
        }
        List<SearchProfile> before = manager.getAllProfiles();
        // The last entry is moved, and its name is remembered so it can be found after the reload.
        int from = before.size() - 1;
        String moved = before.get(from).name;

        // The move must report success.
        assertTrue(manager.moveProfile(from, 2));

        manager.clearCache();
        List<SearchProfile> after = manager.getAllProfiles();
        assertEquals(moved, after.get(2).name);
        // Moving must neither add nor drop entries.
        assertEquals(before.size(), after.size());
    }
}
