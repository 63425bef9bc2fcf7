/*
 * Edits or creates a location search profile with the generic profile editor, after requesting an
 * indeterminate progress window feature. Besides a numeric "profile_id", it accepts the
 * "new_profile" marker that the profile type chooser puts into the intent. That marker, like a
 * missing id, yields a fresh profile read from the intent extras.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.data.ProfileManager;
import de.valvirel.mehr_tanken.utils.tracking.ScreenName;
import de.valvirel.mehr_tanken_common.helpers.ErrorLogger;
import de.valvirel.mehr_tanken_common.helpers.IntentUtils;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;

public class AddLocationProfileActivity extends AddProfileActivity<LocationProfile> {
    /**
     * Caches the last profile cast from the presenter and is returned unchanged when that lookup
     * throws.
     */
    private LocationProfile locationProfile = null;

    @Override
    public ScreenName getTrackingScreen () {
        return ScreenName.PROFILE_LOCATION;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes both
        // super.onCreate and setContentView.
        supportRequestWindowFeature (Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate (savedInstanceState);
        setContentView (R.layout.fragment_search_settings_location);
        onRestoreInstanceState (savedInstanceState);
        loadProfile ();
        setResult (RESULT_CANCELED);
    }

    @Override
    protected LocationProfile getCurrentProfile () {
        try {
            locationProfile = (LocationProfile)presenter.getEditedProfile ();
        }
        catch (NullPointerException e) {
            ErrorLogger.report (this, e);
        }
        return locationProfile;
    }

    @Override
    protected LocationProfile loadProfile () {
        if (IntentUtils.hasExtra (getIntent (), "profile_id")) {
            // The extra is fetched untyped because it may be the "new_profile" String marker
            // instead of an id.
            Object profileId = getIntent ().getExtras ().get ("profile_id");

            // The chooser's marker means no stored profile exists yet, so one is built from the
            // extras.
            if (profileId instanceof String && profileId.equals ("new_profile"))
                return new LocationProfile ().readFromBundle (getIntent ().getExtras (), super.getSearchProfiles ());
            // Any other value is taken as a stored id held as a String and parsed to an integer.
            return ProfileManager.getInstance (this).getLocationProfile (Integer.valueOf (getIntent ().getExtras ().getString ("profile_id")));
        }
        return new LocationProfile ().readFromBundle (getIntent ().getExtras (), super.getSearchProfiles ());
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    protected void configurePresenter () {
        presenter.setupLocationProfile ();
    }

    @Override
    public String getAdKeywords () {
        return "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin";
    }
}
