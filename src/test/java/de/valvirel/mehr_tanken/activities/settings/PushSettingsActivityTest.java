/*
 * Drives the push settings screen under Robolectric. Two clicks change the sleep-mode and push
 * checkboxes. The test then reads the stored NotificationSettings back through ModelPrefs, and
 * opens a second instance of the activity to see the same times in its start and end fields.
 */
package de.valvirel.mehr_tanken.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.models.NotificationSettings;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

@RunWith(RobolectricTestRunner.class)
public class PushSettingsActivityTest {

    @Test
    public void switchingSleepModeOnSetsTheNightWindowAndPushOffIsStored() {
        PushSettingsActivity activity = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        // Before any click the time holder is hidden, so the VISIBLE checked later proves that the
        // sleep-mode click revealed it.
        assertEquals(View.GONE, activity.findViewById(R.id.notification_sleep_time_holder).getVisibility());

        // The stored values are read right after these clicks, with nothing saved in between, so
        // the clicks alone must write both flags and the default night window.
        activity.findViewById(R.id.checkbox_use_notification_sleepmode).performClick();
        activity.findViewById(R.id.checkbox_activate_notifications).performClick();

        NotificationSettings stored = ModelPrefs.getInstance().getNotificationSettings(activity);
        assertTrue(stored.isSleepEnabled);
        assertFalse(stored.isPushEnabled);
        // Only the hour and minute after the T separator are fixed, as in "T21:00:". The date part
        // and the seconds are not checked.
        assertTrue(stored.sleepStart.contains("T21:00:"));
        assertTrue(stored.sleepEnd.contains("T09:00:"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notification_sleep_time_holder).getVisibility());

        // Shown again from the stored settings when the screen is opened anew.
        PushSettingsActivity again = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        assertEquals("21:00", ((TextView) again.findViewById(R.id.sleepmode_start)).getText().toString());
        assertEquals("09:00", ((TextView) again.findViewById(R.id.sleepmode_end)).getText().toString());
    }
}
