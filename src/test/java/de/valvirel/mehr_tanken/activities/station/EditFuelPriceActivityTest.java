/*
 * Starts the in-process FuelBackend and opens the price editor for a station JSON with fuel 1
 * preselected. It sets the third digit wheel of the picker dialog to 9, accepts the dialog and
 * confirms through the menu. After the activity finishes, it fetches the station details straight
 * from the backend over HTTP to see the new price stored there.
 */
package de.valvirel.mehr_tanken.activities.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.FuelBackend;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.CustomNumberPicker;

@RunWith(RobolectricTestRunner.class)
public class EditFuelPriceActivityTest {
    /**
     * Holds the base URL returned by FuelBackend.start(). It serves both the app's requests,
     * through the system property, and the direct check request at the end.
     */
    private static String host;

    @BeforeClass
    public static void startBackend() {
        host = FuelBackend.start();
        // Points the app's API requests at the local backend before any activity is built.
        System.setProperty("mt.api.host", host);
    }

    @Test
    public void reportedPriceReachesTheBackend() throws Exception {
        // The starting price 1.656 has the digits 1, 6, 5, 6. Setting the third digit from 5 to 9
        // gives 1.696, which is the price asserted at the end.
        String station = "{\"id\":\"ber1\",\"name\":\"Shell\",\"prices\":[{\"fuelId\":1,\"name\":\"Super E10\",\"price\":\"1.656\",\"source\":\"user\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditFuelPriceActivity.class)
                .putExtra("station", station).putExtra("fuel_id", 1);
        EditFuelPriceActivity activity = Robolectric.buildActivity(EditFuelPriceActivity.class, intent).setup().get();

        // The editor shows its number picker dialog during setup, so that dialog is the latest one
        // when this line runs.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((CustomNumberPicker) picker.findViewById(R.id.numberPickerThirdDigit)).setValue(9);
        picker.findViewById(R.id.fuelPricePickerAccept).performClick();
        // The accept menu item sends the report. waitFor then runs the main looper until the
        // activity is finishing.
        shadowOf(activity).clickMenuItem(R.id.action_accept);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The host value ends with a slash, since the path is appended without one.
        try (InputStream in = new URL(host + "api/v4/stations/ber1").openStream()) {
            String details = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The whole response is the assertion message, so a failing run shows what the backend
            // actually holds.
            assertTrue(details, details.contains("\"price\":\"1.696\",\"currency\":\"EUR\",\"source\":\"user\""));
        }
    }
}
