/*
 * Handles the local broadcasts whose extra keys are the /mtwear/ request paths, and answers them
 * through a WearPresenter created for the hosting activity. onReceive checks each known key in
 * turn, so an intent that carries several keys is handled once for each. Station, profile and sort
 * mode values arrive as JSON and are parsed with Gson. A selected profile is stored as the
 * selected wear profile, and a sort mode is saved before the stations are refreshed. A refresh
 * builds a WearProfile from the database's selected profile and sends it through the presenter.
 */
package de.valvirel.mehr_tanken.wear;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken.database.ProfileDatabase;
import de.valvirel.mehr_tanken_common.enums.SortMode;
import de.valvirel.mehr_tanken_common.utils.AppPreferences;
import de.valvirel.mehr_tanken_common.utils.SortComparators.SortModeStore;
import de.valvirel.mehr_tanken_common.utils.BundleUtils;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.WearProfile;
import de.valvirel.mehr_tanken_common.models.WearProfileList;

import java.util.List;

public class WearDataReceiver extends BroadcastReceiver {

    /**
     * The activity serves as the Context for preferences, the database and the presenter, so the
     * receiver is tied to that activity's lifetime.
     */
    private final Activity activity;
    private final WearPresenter presenter;
    private ProfileDatabase repository;

    public WearDataReceiver(Activity activity) {
        this.activity = activity;
        this.presenter = new WearPresenter(activity);
        this.repository = ProfileDatabase.getInstance(activity);
    }

    private void handleStation(String jsonStation) {

        final Gson gson = new Gson();
        // Gson returns null for null or empty JSON, and that null is passed on to the presenter
        // unchanged.
        Station station = gson.fromJson(jsonStation, Station.class);

        applyStation(station);
    }

    private void handleProfile(String jsonProfile) {

        final Gson gson = new Gson();
        WearProfile profile = gson.fromJson(jsonProfile, WearProfile.class);

        // Stored as the selected wear profile before it is sent through the presenter.
        AppPreferences.getInstance().setSelectedWearProfile(activity, profile);

        applyProfile(profile);
    }

    /**
     * The value is the JSON form of a SortMode constant. After saving it, refreshStations resends
     * the selected profile.
     */
    private void handleSortMode(String jsonSortMode) {
        Gson gson = new Gson();
        SortMode sortMode = gson.fromJson(jsonSortMode, SortMode.class);

        SortModeStore.save(activity, sortMode);

        refreshStations();
    }

    private  void applyStation(Station station) {
        presenter.sendStation(station);
    }

    private void applyProfile(WearProfile profile) {
        presenter.sendProfile(profile);
    }

    public void clearPresenter() {
        presenter.clear();
    }

    /**
     * Public so the owner can ask for a resend. Converts the database's currently selected
     * SearchProfile and sends it the same way as a profile chosen on the watch.
     */
    public void refreshStations() {
        SearchProfile profile = repository.getSelectedProfile();
        WearProfile wearProfile = ProfileDatabase.getInstance(activity).toWearProfile(profile);
        applyProfile(wearProfile);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();

        BundleUtils.hasKey(extras, "/mtwear/start/StartActivity");

        // These are independent checks, not an else-chain, so every key present in the extras
        // triggers its handler, in this order.
        if (BundleUtils.hasKey(extras, "/mtwear/station/selected")) {
            final String jsonStation = intent.getStringExtra("/mtwear/station/selected");
            handleStation(jsonStation);
        }

        // No extra value is read for this key. The list comes entirely from the database for the
        // receiving context.
        if (BundleUtils.hasKey(extras, "/mtwear/profiles/list")) {
            List<WearProfile> profiles = ProfileDatabase.getInstance(context).getWearProfiles();
            WearProfileList message = new WearProfileList(profiles);
            presenter.sendProfileList(message);
        }

        if (BundleUtils.hasKey(extras, "/mtwear/profile/selected")) {
            final String jsonProfile = intent.getStringExtra("/mtwear/profile/selected");
            handleProfile(jsonProfile);
        }

        if (BundleUtils.hasKey(extras, "/mtwear/stations/sort_mode")) {
            final String jsonSortMode = intent.getStringExtra("/mtwear/stations/sort_mode");
            handleSortMode(jsonSortMode);
        }

        // Only the presence of the key matters here; its value is ignored.
        if (BundleUtils.hasKey(extras, "/mtwear/stations/refresh")) {
            refreshStations();
        }
    }
}
