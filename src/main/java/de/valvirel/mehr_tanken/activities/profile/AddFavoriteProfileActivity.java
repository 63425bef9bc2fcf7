/*
 * Edits or creates a favorite search profile through the generic profile editor, which handles
 * loading, the presenter and saving. It also fills a text view with the titles of all stored
 * favorite profiles. A profile is looked up by its numeric "profile_id" extra when one is given;
 * otherwise it is built from the intent extras. When the profile is new and no station came with
 * the intent, the presenter is switched into new-favorite mode.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.os.Bundle;
import android.widget.TextView;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.data.ProfileManager;
import de.valvirel.mehr_tanken.utils.tracking.ScreenName;
import de.valvirel.mehr_tanken_common.helpers.ErrorLogger;
import de.valvirel.mehr_tanken_common.helpers.IntentUtils;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import java.util.List;

public class AddFavoriteProfileActivity extends AddProfileActivity<FavoriteProfile> {
    private static final String TAG = AddFavoriteProfileActivity.class.getSimpleName();
    /**
     * Holds the last profile cast from the presenter. It is returned unchanged when the presenter
     * lookup throws, so it can still be null before the first successful read.
     */
    private FavoriteProfile favoriteProfile = null;

    @Override
    public ScreenName getTrackingScreen () {
        return ScreenName.PROFILE_FAVORITE;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // Runs after setContentView, so a restored state reaches initView with the layout's views.
        setContentView (R.layout.activity_add_favorite_profile);
        onRestoreInstanceState (savedInstanceState);
        showOtherFavoriteLists ();
        // This is the default result until a successful submit replaces it with RESULT_OK, so
        // leaving by back reports a cancel.
        setResult (RESULT_CANCELED);
    }

    private void showOtherFavoriteLists () {
        List<FavoriteProfile> favoriteProfiles = ProfileManager.getInstance (this).getFavoriteProfiles ();

        TextView profileList = (TextView)findViewById (R.id.otherFavLists);
        String profileNames = "";
        for (int i = 0; i < favoriteProfiles.size (); i++) {
            // The last title gets no separator, so titles "Home" and "Work" give "Home, Work". An
            // empty list leaves the text empty.
            if (i + 1 == favoriteProfiles.size ()) {
                profileNames += favoriteProfiles.get (i).getTitle ();
                continue;
            }
            profileNames += favoriteProfiles.get (i).getTitle () + ", ";
        }
        profileList.setText (profileNames);
    }

    @Override
    protected FavoriteProfile getCurrentProfile () {
        try {
            favoriteProfile = (FavoriteProfile)presenter.getEditedProfile ();
        }
        catch (NullPointerException e) {
            ErrorLogger.report (this, e);
        }
        return favoriteProfile;
    }

    @Override
    protected void initView () {
        super.initView ();
        // This must follow super.initView, which sets isNewProfile only at its very end. Called
        // earlier, it would see the field's previous value.
        presenter.setNewFavoriteMode (isNewWithoutStation ());
    }

    private boolean isNewWithoutStation () {
        return !hasStationExtra () && isNewProfile;
    }

    @Override
    protected void configurePresenter () {
        presenter.setupFavoriteProfile ();
    }

    @Override
    protected FavoriteProfile loadProfile () {
        // The id extra is read as a String and parsed, so a non-numeric value throws
        // NumberFormatException.
        if (IntentUtils.hasExtra (getIntent (), "profile_id"))
            return ProfileManager.getInstance (this).getFavoriteProfile (Integer.valueOf (getIntent ().getExtras ().getString ("profile_id")));
        // Without an id, a new profile is filled from the intent extras together with the stored
        // search profiles.
        return new FavoriteProfile ().readFromBundle (getIntent ().getExtras (), super.getSearchProfiles ());
    }

    @Override
    public String getAdKeywords () {
        return "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin";
    }
}
