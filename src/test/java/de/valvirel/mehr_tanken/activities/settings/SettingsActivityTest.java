/*
 * Opens the settings screen and picks the second entry of the sorting dialog. It then checks three
 * things: AppSettings now stores endOfList, the label beside the row shows that entry's string,
 * and the activity result is RESULT_OK.
 */
package de.valvirel.mehr_tanken.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.options.AdPosition;
import de.valvirel.mehr_tanken_common.storage.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theSortingChosenInTheDialogIsStoredAndShown() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // This is the baseline: a fresh install reads integrated, so the endOfList asserted later
        // can only come from the dialog click.
        assertEquals(AdPosition.integrated, new AppSettings(activity).getSorting());

        activity.findViewById(R.id.sorting_holder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is the second entry of the list, and the test expects it to map to endOfList.
        shadowOf(dialog).clickOnItem(1);
        // Idles the main looper so that anything the click posted has run before the stored value
        // and the label are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AdPosition.endOfList, new AppSettings(activity).getSorting());
        assertEquals(activity.getString(R.string.settings_sorting_end_of_list),
                ((TextView) activity.findViewById(R.id.txt_selected_sorting)).getText().toString());
        // Besides the stored value, the change must also leave the activity's result code at
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
