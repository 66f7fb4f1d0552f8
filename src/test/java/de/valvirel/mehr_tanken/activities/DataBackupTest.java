/*
 * Runs a full backup round trip. It seeds a favorite list and a car, exports through the drawer's
 * backup screen, deletes every database and resets the singletons, then opens the exported file
 * through a VIEW intent and confirms the import. It then checks that the main screen starts
 * exactly once, that the success toast shows, and that the profile, the favorite station and the
 * car are back.
 */
package de.valvirel.mehr_tanken.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.settings.BackupActivity;
import de.valvirel.mehr_tanken.activities.settings.ImportDataActivity;
import de.valvirel.mehr_tanken.database.ConsumptionDatabase;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.database.ProfileManagerTest;
import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.StationType;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;

@RunWith(RobolectricTestRunner.class)
public class DataBackupTest {

    @BeforeClass
    public static void startBackend() {
        BackendTestSupport.useBackend();
    }

    @After
    public void closeActivities() {
        StartActivityTest.closeOpened();
    }

    @Test
    public void backupExportedFromTheDrawerIsImportedAfterTheDataWasCleared() throws Exception {
        MainActivity main = MainActivityTest.startApp();
        FavoriteProfile list = new FavoriteProfile();
        list.name = "Fuel list";
        // st-9 is saved only as part of the profile, yet must count as a favorite fuel station
        // after the import.
        list.getStations().add("st-9");
        ProfileManager.getInstance(main).saveProfileWithoutPush(list);
        Car car = new Car();
        car.setName("Golf");
        new ConsumptionDatabase(main).insertCar(car);

        // "Datensicherung" in the drawer, then its export button.
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Action 45 is the entry that eachDrawerEntryStartsItsScreen maps to
            // settings.BackupActivity.
            if (main.getNavDrawerAdapter().getItemAt(i).ACTION == 45) shadowOf(drawer).performItemClick(i);
        }
        BackupActivity backup = StartActivityTest.open(BackupActivity.class, shadowOf(main).getNextStartedActivity()).get();
        backup.findViewById(R.id.backup_export).performClick();
        // The export starts an intent whose EXTRA_INTENT is the share intent; that intent's
        // EXTRA_STREAM is the URI of the written backup file.
        Intent share = shadowOf(backup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);

        // Deleting every database and resetting the singletons makes the later checks see only
        // imported data, not leftover rows or cached objects.
        for (String db : main.databaseList()) main.deleteDatabase(db);
        ProfileManagerTest.resetSingletons();

        // The file opened from elsewhere reaches the importer through the manifest's VIEW filter.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(file, "application/octet-stream");
        // Resolving the intent first proves that the manifest routes a VIEW of an octet-stream
        // file to ImportDataActivity, rather than the test just starting that screen itself.
        assertEquals(ImportDataActivity.class.getName(), main.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ImportDataActivity importer = StartActivityTest.open(ImportDataActivity.class, view).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen opens once, not a second time as the dialog is dismissed.
        assertEquals(MainActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean that dismissing the dialog started the main screen
        // again.
        assertNull(shadowOf(importer).getNextStartedActivity());

        assertEquals(main.getString(R.string.toast_import_success), ShadowToast.getTextOfLatestToast());
        List<String> names = new ArrayList<>();
        for (SearchProfile p : ProfileManager.getInstance(main).getAllProfiles()) names.add(p.name);
        assertTrue(names.toString(), names.contains("Fuel list"));
        Station station = new Station();
        station.setId("st-9");
        station.setStationType(StationType.Fuel);
        assertTrue(FavoriteDatabase.getInstance(main).isFavoriteStation(station));
        assertEquals("Golf", new ConsumptionDatabase(main).getAllCars().get(0).getName());
    }
}
