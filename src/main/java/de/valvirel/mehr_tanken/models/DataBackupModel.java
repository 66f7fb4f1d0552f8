/*
 * Backup snapshot of user data. The constructor reads the app settings, every stored car, the
 * notification settings and every search profile mapped to backup form. toJson then serializes the
 * whole object with Gson under the annotated keys.
 */
package de.valvirel.mehr_tanken.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken.database.ConsumptionDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.utils.BackupProfileMapper;
import de.valvirel.mehr_tanken_common.models.NotificationSettings;
import de.valvirel.mehr_tanken_common.models.SettingsData;
import de.valvirel.mehr_tanken_common.storage.AppSettings;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import java.util.List;

public class DataBackupModel {
    @SerializedName("settings") public SettingsData settings;
    @SerializedName("profiles") public List<BackupSearchProfile> profiles;
    @SerializedName("cars") public List<Car> cars;
    /**
     * Written under the priceAlert key.
     */
    @SerializedName("priceAlert") public NotificationSettings notificationSettings;

    /**
     * All loading happens eagerly here, so each new instance queries storage again and reflects
     * its state at that moment.
     */
    public DataBackupModel(Context context) {
        settings = new AppSettings(context).getSettings();
        cars = new ConsumptionDatabase(context).getAllCars();
        notificationSettings = ModelPrefs.getInstance().getNotificationSettings(context);
        profiles = BackupProfileMapper.toBackupProfiles(ProfileManager.getInstance(context).getAllProfiles());
    }

    public String toJson() {
        // Uses a default Gson, so null fields are omitted and Car's transient tag is left out.
        return new Gson().toJson(this);
    }
}
