/*
 * Tests the screens that create search profiles against the backend. The selection list opens the
 * GPS screen, whose submitted profile is saved and then found again through ProfileManager by the
 * id it returns. The route screen loads two routes between two typed places.
 */
package de.valvirel.mehr_tanken.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.request_utils.ConfigLoader;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;

@RunWith(RobolectricTestRunner.class)
public class AddProfileActivitiesTest {

    /** The fuel and brand lists come from the config, loaded from the backend as at the app's start. */
    @Before
    public void loadConfig() throws Exception {
        BackendTestSupport.useBackend();
        // A one-element array lets the callback lambda set a flag that the test thread reads.
        final boolean[] loaded = new boolean[1];
        ConfigLoader.getInstance().refreshConfig((ok, context) -> loaded[0] = ok, RuntimeEnvironment.getApplication());
        // Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper each round so
        // that callbacks posted there can run; the assertion fails if the config never arrived.
        for (int n = 0; n < 500 && !loaded[0]; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);
    }

    @Test
    public void aGpsProfileCreatedOnItsScreenIsStored() {
        // The selection screen opens the GPS screen from its first row.
        AddProfilesActivity selection = Robolectric.buildActivity(AddProfilesActivity.class).setup().get();
        ListView list = (ListView) selection.findViewById(R.id.selection_list);
        // Row 0 is the GPS entry, and the selection screen starts it for a result.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(selection).getNextStartedActivityForResult().intent;
        assertEquals(AddGpsProfileActivity.class.getName(), intent.getComponent().getClassName());

        Activity gps = Robolectric.buildActivity(AddGpsProfileActivity.class, intent).setup().get();
        ((EditText) gps.findViewById(R.id.profileTitle)).setText("Pendelstrecke");
        gps.findViewById(R.id.button_submit).performClick();
        // Idling lets posted work finish before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(gps.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gps).getResultCode());
        // The result carries the new profile's id in "new_profile"; -1 is only the fallback for a
        // missing extra.
        int id = shadowOf(gps).getResultIntent().getIntExtra("new_profile", -1);
        GpsProfile stored = ProfileManager.getInstance(RuntimeEnvironment.getApplication()).getGpsProfileById(id);
        assertEquals("Pendelstrecke", stored.name);
    }

    @Test
    public void loadingARouteBetweenTwoCitiesOffersBothRoutes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddRouteProfileActivity activity = Robolectric.buildActivity(AddRouteProfileActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.profileTitle)).setText("Nach Hamburg");
        ((EditText) activity.findViewById(R.id.location)).setText("Berlin");
        ((EditText) activity.findViewById(R.id.destination)).setText("hamburg");
        // The destination is typed in lower case and the route is still found.
        activity.findViewById(R.id.btnLoadRoute).performClick();
        TextView fastest = (TextView) activity.findViewById(R.id.fastestDuration);
        // Uses the same 5-second polling as loadConfig and ends once the fastest duration has
        // text.
        for (int n = 0; n < 500 && fastest.getText().length() == 0; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Both results are shown: the shortest distance and its duration, and the fastest
        // duration.
        assertEquals("255 km", ((TextView) activity.findViewById(R.id.shortestDistance)).getText().toString());
        assertEquals("3 h 39 min", ((TextView) activity.findViewById(R.id.shortestDuration)).getText().toString());
        assertEquals("2 h 19 min", fastest.getText().toString());
        // The first route is selected, so the profile can be saved.
        assertTrue(activity.getRouteProfile().geoPoints.startsWith("52.52,13.405;"));
        // geoPoints holds ";"-separated comma pairs, and its first and last pairs are checked
        // against fixed values.
        assertTrue(activity.getRouteProfile().geoPoints.endsWith(";53.5511,9.9937"));
        // A non-null accept item means the profile can now be saved.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_accept) != null);
    }
}
