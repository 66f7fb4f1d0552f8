package de.valvirel.mehr_tanken.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.options.StationType;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBackupTest {

    @Before
    @After
    public void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{ProfileManager.class, FavoriteDatabase.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void exportedBackupRestoresProfilesAndFavoritesOnAnEmptyDevice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileManager manager = ProfileManager.getInstance(activity);
        LocationProfile home = new LocationProfile();
        home.name = "Home";
        home.getSearchParams().text = "Hamburg";
        manager.saveProfileWithoutPush(home);
        FavoriteProfile list = new FavoriteProfile();
        list.name = "Fuel list";
        list.getStations().add("st-9");
        manager.saveProfileWithoutPush(list);

        File file = DataBackup.exportData(activity);
        assertNotNull(file);
        assertTrue(file.getName().endsWith(".mtbkp"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        Context context = activity.getApplicationContext();
        for (String db : context.databaseList()) {
            context.deleteDatabase(db);
        }
        reset();
        final boolean[] refreshed = {false};

        assertTrue(DataBackup.restore(context, () -> refreshed[0] = true,
                BackupImporter.importBackup(context, Uri.fromFile(file))));

        assertTrue(refreshed[0]);
        List<String> names = new ArrayList<>();
        for (SearchProfile p : ProfileManager.getInstance(context).getAllProfiles()) {
            names.add(p.name);
        }
        assertTrue(names.contains("Home"));
        assertTrue(names.contains("Fuel list"));
        Station station = new Station();
        station.setId("st-9");
        station.setStationType(StationType.Fuel);
        assertTrue(FavoriteDatabase.getInstance(context).isFavoriteStation(station));
    }

    @Test
    public void restoreRefusesAMissingBackup() {
        final boolean[] refreshed = {false};
        assertFalse(DataBackup.restore(Robolectric.buildActivity(Activity.class).get(), () -> refreshed[0] = true, null));
        assertFalse(refreshed[0]);
    }
}
