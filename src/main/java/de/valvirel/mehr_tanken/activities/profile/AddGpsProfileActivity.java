/*
 * Edits or creates a GPS search profile through the generic profile editor, which owns loading,
 * the presenter and saving. This subclass supplies the layout, the analytics screen and the
 * presenter's GPS setup. It also decides how the profile is found: by the numeric "profile_id"
 * extra when present, otherwise by reading it from the intent extras.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.os.Bundle;
import android.view.MenuItem;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.data.ProfileManager;
import de.valvirel.mehr_tanken.utils.tracking.ScreenName;
import de.valvirel.mehr_tanken_common.helpers.ErrorLogger;
import de.valvirel.mehr_tanken_common.helpers.IntentUtils;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;

public class AddGpsProfileActivity extends AddProfileActivity<GpsProfile> {
    /**
     * Caches the last profile cast from the presenter. It is kept as is when the presenter lookup
     * throws.
     */
    private GpsProfile gpsProfile = null;

    @Override
    public ScreenName getTrackingScreen () {
        return ScreenName.PROFILE_GPS_SEARCH;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // As on the other profile screens, the layout is set before state is restored.
        setContentView (R.layout.fragment_search_settings_gps);
        onRestoreInstanceState (savedInstanceState);
        // The result stays cancelled unless a successful submit sets RESULT_OK.
        setResult (RESULT_CANCELED);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId () == android.R.id.home)
            onBackPressed ();
        // Every menu item is consumed, not just home, so none falls through to the default
        // handling.
        return true;
    }

    @Override
    protected GpsProfile getCurrentProfile () {
        try {
            gpsProfile = (GpsProfile)presenter.getEditedProfile ();
        }
        catch (NullPointerException e) {
            ErrorLogger.report (this, e);
        }
        return gpsProfile;
    }

    @Override
    protected GpsProfile loadProfile () {
        if (IntentUtils.hasExtra (getIntent (), "profile_id"))
            return ProfileManager.getInstance (this).getGpsProfile (Integer.valueOf (getIntent ().getExtras ().getString ("profile_id")));
        return new GpsProfile ().readFromBundle (getIntent ().getExtras (), super.getSearchProfiles ());
    }

    @Override
    protected void configurePresenter () {
        presenter.setupGpsProfile ();
    }

    @Override
    public String getAdKeywords () {
        return "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin";
    }
}
