package de.valvirel.mehr_tanken.activities.settings;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.activities.information.PushSettingsHelpActivity;
import de.valvirel.mehr_tanken.activities.profile.AddFavoriteProfileActivity;
import de.valvirel.mehr_tanken.activities.profile.AddLocationProfileActivity;
import de.valvirel.mehr_tanken.activities.profile.AddProfilesActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.PushRegistrar;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.NotificationSettings;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;
import de.valvirel.mehr_tanken_common.views.binding.ViewBinder;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Edits push, sound, sleep mode and per-profile push. Each change is written to ModelPrefs at
 * once, and onStop sends the settings through PushRegistrar.
 */
public class PushSettingsActivity extends BaseActivity
{

    /**
     * Class tag.
     */
    private static final String TAG = PushSettingsActivity.class.getSimpleName();

    /**
     * PushNotification configuration.
     */
    private NotificationSettings settings;

    /**
     * Application context.
     */
    private Context context;

    /**
     * Sleep-mode time container
     */
    private LinearLayout sleepTimeHolder;

    /**
     * View showing the start time of sleep-mode.
     */
    private TextView sleepStartView;

    /**
     * View showing the end time of sleep-mode.
     */
    private TextView sleepEndView;

    /**
     * Pushnotifications checkbox.
     */
    private CheckBox pushCheckBox;

    /**
     * Notification sound checkbox.
     */
    private CheckBox soundCheckBox;

    /**
     * Checkbox activating the sleep-mode.
     */
    private CheckBox sleepModeCheckBox;

    /**
     * Default calendar instance.
     */
    final Calendar c = Calendar.getInstance();

    /**
     * Current year.
     */
    final int year = c.get(Calendar.YEAR);

    /**
     * Current month.
     */
    final int month = c.get(Calendar.MONTH);

    /**
     * Current day.
     */
    final int day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * Date formatter for sleep-time.
     */
    private final SimpleDateFormat dataFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * Format for hours and minutes.
     */
    private final DecimalFormat timeFormatter = new DecimalFormat("00");

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_settings);

        // App context
        context = getApplicationContext();

        // Loaded once. The UI changes this instance and writes it back after every change.
        settings = ModelPrefs.getInstance().getNotificationSettings(context);
        onSyncComplete();
    }

    ///////////////////////////////////////////////////////////////////////////
    // ActionBar
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.actionbar_notification_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_help:
                openPushHelp();
                break;
        }

        // Returns true for every item, including ones not handled here.
        return true;
    }

    /**
     * Opens the push help.
     */
    private void openPushHelp()
    {
        Intent intent = new Intent(this, PushSettingsHelpActivity.class);
        startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Callbacks and Helpers
    ///////////////////////////////////////////////////////////////////////////

    protected void onSyncComplete()
    {
        try {
            // Exceptions from binding or loading are only logged, so the screen may stay partly
            // filled.
            bindViews();
            loadProfiles();
        }
        catch (final Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    /**
     * The views are rebuilt from stored settings in onCreate, not from the saved bundle.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstance)
    {
        // Saved state is not restored
    }

    /**
     * Binds the views.
     */
    private void bindViews()
    {
        sleepTimeHolder = (LinearLayout) findViewById(R.id.notification_sleep_time_holder);
        sleepStartView = (TextView) findViewById(R.id.sleepmode_start);
        sleepEndView = (TextView) findViewById(R.id.sleepmode_end);
        pushCheckBox = (CheckBox) findViewById(R.id.checkbox_activate_notifications);
        soundCheckBox = (CheckBox) findViewById(R.id.checkbox_deactivate_sound);
        sleepModeCheckBox = (CheckBox) findViewById(R.id.checkbox_use_notification_sleepmode);

        // Update push checkbox
        pushCheckBox.setChecked(settings.isPushEnabled);

        // Update sound checkbox, it's "deactivate sound"
        soundCheckBox.setChecked(!settings.isPushSoundEnabled);

        // Show or hide sleep times from settings
        sleepModeCheckBox.setChecked(settings.isSleepEnabled);
        // The sleep times are shown only while sleep mode is on. Missing times show placeholders.
        if (sleepModeCheckBox.isChecked()) {
            sleepTimeHolder.setVisibility(View.VISIBLE);
            sleepStartView.setText(formatSleepTime(0));
            sleepEndView.setText(formatSleepTime(1));
        }
        else {
            sleepTimeHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Loads all notification profiles.
     */
    private void loadProfiles()
    {
        final LinearLayout profileHolder = (LinearLayout) findViewById(R.id.notification_profile_holder);
        // Cleared first because this runs again after each returning activity result and would
        // otherwise duplicate rows.
        profileHolder.removeAllViews();

        final ProfileManager pm = ProfileManager.getInstance(context);
        final List<SearchProfile> profiles = pm.getStoredProfiles();

        for (final SearchProfile profile : profiles) {
            final LinearLayout profileItem;

            // Only fuel-search profiles get a push checkbox. Others get a row with an info icon
            // instead.
            if (SearchProfileUtils.isFuelSearch(profile)) {
                profileItem = createPushProfileView(profile);
            }
            else {
                profileItem = createNonPushProfileView(profile);
            }

            profileHolder.addView(profileItem);
            // RESULT_OK is set only when at least one profile exists.
            setResult(RESULT_OK);
        }
    }

    /**
     * Returns a view to display a push profile.
     *
     * @param profile SearchProfile.
     */
    private LinearLayout createPushProfileView(final SearchProfile profile)
    {
        // Add an item and check if it should be activated
        final LinearLayout push = (LinearLayout) inflateLayout(R.layout.push_profile_item, null);
        final TextView txt = (TextView) push.findViewById(R.id.notifications_profile_txt);
        final ImageView icon = (ImageView) push.findViewById(R.id.push_profile_icon);
        final CheckBox checkbox = (CheckBox) push.findViewById(R.id.checkbox_push_profile);

        checkbox.setChecked(profile.getPushSettings().isProfilePushActive);

        txt.setText(profile.name);
        // The same tag is set on the row and on its checkbox, so either click handler can read the
        // profile id and mode.
        final SearchProfileTag profileTag = new SearchProfileTag(profile);
        icon.setImageResource(searchModeIcon(profile.searchMode));
        icon.setColorFilter(ThemeHelper.getAppDarkColor(this));
        push.setTag(profileTag);

        // Set the search profile tag
        checkbox.setTag(profileTag);

        return push;
    }

    /**
     * Returns a view to display a non push profile.
     *
     * @param profile SearchProfile.
     */
    private LinearLayout createNonPushProfileView(final SearchProfile profile)
    {
        final int color = ThemeHelper.getThemeColor(this, profile.getPowerSource());
        final LinearLayout nopush = (LinearLayout) inflateLayout(R.layout.non_push_profile_item, null);
        nopush.setTag(new SearchProfileTag(profile));

        TextViewHelper.setTextById(nopush, R.id.notifications_profile_txt, profile.name);
        ViewBinder.setImageResourceById(nopush, R.id.push_profile_icon, searchModeIcon(profile.searchMode));
        ViewBinder.setColorFilterById(nopush, R.id.push_profile_icon, color);
        ViewBinder.setColorFilterById(nopush, R.id.info_icon, color);

        return nopush;
    }

    /**
     * Returns the corresponding icon ress for a search mode.
     */
    private int searchModeIcon(final LocationSource mode)
    {
        // Gps, Location and Route have their own icons; every other mode gets the star. A null
        // mode throws NullPointerException in the switch.
        switch (mode) {
            case Gps:
                return R.drawable.ic_action_location_2_blue;
            case Location:
                return R.drawable.ic_action_location_blue;
            case Route:
                return R.drawable.ic_action_car_blue;
            default:
                return R.drawable.ic_action_star_10_blue;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Actions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Is invoked from profile creation button.
     *
     * @param view The clicked button.
     */
    public void onCreateProfileClicked(final View view)
    {
        final Intent intent = new Intent(this, AddProfilesActivity.class);
        // onActivityResult ignores this request code; every OK result with data reloads the
        // screen.
        startActivityForResult(intent, 39);
    }

    /**
     * Enables or disables sleep-mode.
     *
     * @param v checkbox
     */
    public void onSleepModeActivate(View v)
    {
        if (sleepModeCheckBox.isChecked()) {
            sleepTimeHolder.setVisibility(View.VISIBLE);
            settings.isSleepEnabled = true;
            // Turning sleep mode on always resets the window to 21:00 to 09:00, replacing any
            // earlier times.
            updateSleepTimes();
            sleepStartView.setText(formatSleepTime(0));
            sleepEndView.setText(formatSleepTime(1));
        }
        else {
            sleepTimeHolder.setVisibility(View.GONE);
            settings.isSleepEnabled = false;
        }
        // Saved in both branches, so turning sleep mode off keeps the last stored times.
        ModelPrefs.getInstance().setNotificationSettings(context, settings);
    }

    /**
     * Sets the default sleep times (21:00 to 09:00) in the settings.
     */
    private void updateSleepTimes()
    {
        Calendar cal = Calendar.getInstance();
        // year, month and day are captured when the activity is built. Only hour and minute are
        // read back, so the stored date does not change what is shown. The pattern also stores the
        // device zone offset.
        cal.set(year, month, day, 21, 0);
        settings.sleepStart = dataFormatter.format(cal.getTime());

        cal.set(year, month, day, 9, 0);
        settings.sleepEnd = dataFormatter.format(cal.getTime());
    }

    /**
     * Sets the start time of sleep-mode.
     *
     * @param v TextView
     */
    public void onSleepmodeStart(View v)
    {
        showSleepTimePicker(0);
    }

    /**
     * Sets the end time of sleep-mode.
     *
     * @param v TextView
     */
    public void onSleepmodeEnd(View v)
    {
        showSleepTimePicker(1);
    }

    /**
     * Enables or disables push notifications.
     *
     * @param view The clicked view.
     */
    public void onPushActivatedClick(final View view)
    {
        settings.isPushEnabled = pushCheckBox.isChecked();
        ModelPrefs.getInstance().setNotificationSettings(context, settings);
    }

    /**
     * Enables or disables the notification sound.
     *
     * @param view The clicked view.
     */
    public void onPushSoundDeactivatedClick(final View view)
    {
        // Inverted because the checkbox means "sound off".
        settings.isPushSoundEnabled = !soundCheckBox.isChecked();
        ModelPrefs.getInstance().setNotificationSettings(context, settings);
    }

    /**
     * Is invoked from push profile list when a profile is clicked.
     *
     * @param view The clicked view.
     */
    public void onEditProfileClick(final View view)
    {
        // Views without a SearchProfileTag are ignored.
        if (!(view.getTag() instanceof SearchProfileTag)) {
            return;
        }

        final SearchProfileTag profileTag = (SearchProfileTag) view.getTag();
        final LocationSource mode = profileTag.getSearchMode();
        // Only Location and Favorites profiles open an editor. Other modes do nothing.
        switch (mode) {
            case Location: {
                final Intent intent = new Intent(this, AddLocationProfileActivity.class);
                // The id is passed as a String under "profile_id".
                intent.putExtra("profile_id", String.valueOf(profileTag.getId()));
                startActivityForResult(intent, 0);
            }
            break;

            case Favorites: {
                final Intent intent = new Intent(this, AddFavoriteProfileActivity.class);
                intent.putExtra("profile_id", String.valueOf(profileTag.getId()));
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Is invoked from push profile checkbox.
     *
     * @param view The clicked checkbox.
     */
    public void onPushProfileClick(final View view)
    {
        if (!(view.getTag() instanceof SearchProfileTag)) {
            return;
        }

        // Get tagged search profile id and fuel search mode
        final SearchProfileTag profileTag = (SearchProfileTag) view.getTag();
        // The toggle is stored by ProfileManager; the settings object is not changed.
        ProfileManager.getInstance(context).toggleProfilePush(profileTag.getId(), profileTag.getSearchMode());
    }

    /**
     * Shows a TimePicker for setting sleep times.
     */
    private void showSleepTimePicker(final int which)
    {
        // Launch Time Picker Dialog
        final int hour, minute;
        // This local shadows the field c.
        final Calendar c = Calendar.getInstance();

        // which == 0: sleepStart, which == 1: sleepEnd
        if (which == 0) {
            // An unparsable stored time opens the picker at the current time, through the fallback
            // in parseSleepTime.
            c.setTime(parseSleepTime(settings.sleepStart));
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }
        else {
            c.setTime(parseSleepTime(settings.sleepEnd));
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }

        // The last argument selects the 24-hour picker.
        final TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, minuteOfDay) ->
                onSleepTimeSet(which, view, hourOfDay, minuteOfDay), hour, minute, true);

        timePickerDialog.setTitle(which == 0 ? R.string.notifications_sleepmode_start : R.string.notifications_sleepmode_end);
        timePickerDialog.show();
    }

    /**
     * Is invoked by the time picker dialog to set the time
     * for a certain sleep time.
     *
     * @param which  # of view (0 = start, 1 = end)
     * @param view   View shown in the dialog
     * @param hour   Selected hour
     * @param minute Selected minute
     */
    private void onSleepTimeSet(final int which, final TimePicker view, final int hour, final int minute)
    {
        // Update settings and textview
        final String hourString = timeFormatter.format(hour);
        // The "00" pattern pads to two digits, so 9:05 shows as "09:05".
        final String minuteString = timeFormatter.format(minute);
        final String time;
        final Calendar cal = Calendar.getInstance();
        // Uses the same fixed date as updateSleepTimes, so only hour and minute differ between
        // stored values.
        cal.set(year, month, day, hour, minute);
        time = dataFormatter.format(cal.getTime());

        if (which == 0) {
            sleepStartView.setText(hourString + ":" + minuteString);
            settings.sleepStart = time;
        }
        else {
            sleepEndView.setText(hourString + ":" + minuteString);
            settings.sleepEnd = time;
        }
        ModelPrefs.getInstance().setNotificationSettings(context, settings);
    }

    /**
     * Parses a String to a date value.
     *
     * @param date String
     */
    private Date parseSleepTime(final String date)
    {
        // On ParseException this returns the current time instead of throwing.
        Date convertedDate = new Date();
        try {
            convertedDate = dataFormatter.parse(date);
        }
        catch (ParseException e) {
            Logger.info("Parsing Error", "Error during parsing String to Date");
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Returns the String that is shown inside a sleep-time TextView.
     * If no time is set, it returns a placeholder.
     * If a time is set, it formats the Time-String.
     */
    private String formatSleepTime(int which)
    {
        final Calendar cal = Calendar.getInstance();
        String sleepTime = (which == 0 ? getString(R.string.notifications_starttime_placeholder) : getString(R.string.notifications_endtime_placeholder));
        try {
            // The placeholder stays unless both times are set, even when only the other one is
            // missing.
            if (settings.sleepStart != null && settings.sleepEnd != null) {
                if (which == 0) {
                    cal.setTime(dataFormatter.parse(settings.sleepStart));
                    sleepTime = timeFormatter.format(cal.get(Calendar.HOUR_OF_DAY)) + ":" + timeFormatter.format(cal.get(Calendar.MINUTE));
                }
                else {
                    cal.setTime(dataFormatter.parse(settings.sleepEnd));
                    sleepTime = timeFormatter.format(cal.get(Calendar.HOUR_OF_DAY)) + ":" + timeFormatter.format(cal.get(Calendar.MINUTE));
                }
            }
        } catch (ParseException e) {
            if (AppState.isDebugBuild()) {
                Logger.info(TAG, "Error during parsing Sleeptime-String to Date");
            }
            e.printStackTrace();
        }

        return sleepTime;
    }

    /**
     * Is invoked from non-push profile icon.
     *
     * @param view The clicked view.
     */
    public void onNonPushAvailable(final View view)
    {
        new AlertDialog.Builder(this).setTitle(R.string.information)
                .setMessage(R.string.notification_not_supported)
                .setPositiveButton(android.R.string.yes, PushSettingsActivity::onNonPushDialogOk)
                .show();
    }

    /**
     * Is invoked from non-push dialog button.
     *
     * @param dialog The dialog.
     * @param id     The clicked button.
     */
    private static void onNonPushDialogOk(final DialogInterface dialog, final int id)
    {
        // Do nothing
    }

    @Override
    public void onStop()
    {
        // Sent before super.onStop on every stop, including when the help or profile screens are
        // opened.
        PushRegistrar.getInstance().sendSettings(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Cancelled results or results without data leave the list unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        // Rebinds the views and reloads the profiles so edits made in the child screen appear.
        onSyncComplete();

        // A newly created profile is passed up to the caller, and this screen closes.
        if (data.hasExtra("new_profile")) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public TrackingScreen getHolder()
    {
        return TrackingScreen.SETTINGS;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utility classes
    ///////////////////////////////////////////////////////////////////////////

    /**
     * ViewTag containing search profile information.
     */
    private class SearchProfileTag
    {
        /**
         * Holds the mode and id as they were when the row was built. Later profile changes show
         * only after the list reloads.
         */
        private LocationSource searchMode;

        private int id = 0;

        SearchProfileTag(final SearchProfile target)
        {
            searchMode = target.searchMode;
            id = target.id;
        }

        public LocationSource getSearchMode()
        {
            return searchMode;
        }

        int getId()
        {
            return id;
        }
    }
}
