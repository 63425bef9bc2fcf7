/*
 * Snapshot of local data that Gson turns into a single JSON document. The constructor reads the
 * display settings, the car list, the notification settings and the stored search profiles once,
 * converting the profiles to BackupSearchProfile. toJson writes whatever the fields hold at call
 * time, under the keys settings, cars, priceAlert and profiles.
 */
package de.valvirel.mehr_tanken.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken.database.CarDatabase;
import de.valvirel.mehr_tanken.database.ProfileDatabase;
import de.valvirel.mehr_tanken.utils.ProfileConverter;
import de.valvirel.mehr_tanken_common.utils.AppPreferences;
import de.valvirel.mehr_tanken_common.utils.DisplaySettings;
import de.valvirel.mehr_tanken_common.models.NotificationSettings;
import de.valvirel.mehr_tanken_common.models.SettingsData;

import java.util.List;

public class DataBackupModel {

    @SerializedName("settings")
    public SettingsData settings;
    @SerializedName("cars")
    public List<Car> cars;
    @SerializedName("priceAlert")
    public NotificationSettings notificationSettings;
    @SerializedName("profiles")
    public List<BackupSearchProfile> profiles;

    public DataBackupModel(Context context) {
        settings = new DisplaySettings(context).load();
        cars = new CarDatabase(context).getCars();
        notificationSettings = AppPreferences.getInstance().loadNotificationSettings(context);
        profiles = ProfileConverter.toBackupProfiles(ProfileDatabase.getInstance(context).getSearchProfiles());
    }

    /**
     * A Gson instance with default settings leaves null fields out of the output.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
