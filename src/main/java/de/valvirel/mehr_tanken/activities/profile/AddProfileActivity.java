/*
 * Provides the shared edit screen for search profiles of one type T; subclasses supply how the
 * profile is loaded, how it is read back from the presenter and which presenter setup applies.
 * initView loads the profile, fills in defaults, builds a ProfilePresenter over the content view
 * and prepares an analytics bundle. It runs once, from a restore or from onStart, whichever comes
 * first. Submitting checks title uniqueness and validity, saves through ProfileManager, optionally
 * attaches a station passed as JSON and closes with RESULT_OK. Leaving with pending edits asks
 * whether to discard them.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.base.SuperActivity;
import de.valvirel.mehr_tanken.activities.base.ThemeActivity;
import de.valvirel.mehr_tanken.data.ProfileManager;
import de.valvirel.mehr_tanken.utils.ProfileChecks;
import de.valvirel.mehr_tanken.utils.FuelPreferences;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker2;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsEvent;
import de.valvirel.mehr_tanken.views.ProfilePresenter;
import de.valvirel.mehr_tanken_common.enums.SearchMode;
import de.valvirel.mehr_tanken_common.helpers.ColorUtils;
import de.valvirel.mehr_tanken_common.helpers.ListUtils;
import de.valvirel.mehr_tanken_common.helpers.ErrorLogger;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;

abstract public class AddProfileActivity<T extends SearchProfile> extends ThemeActivity {
    /**
     * This is true when the loaded profile has id -1, the value used here for a profile that was
     * never saved. It is set at the end of initView.
     */
    protected boolean isNewProfile;
    protected ProfilePresenter presenter;
    /**
     * Becomes RESULT_OK after a successful submit, so the back press that follows skips the
     * discard prompt.
     */
    protected int resultCode = RESULT_CANCELED;
    /**
     * Stays null until initView builds it. It carries the flow name and the profile description
     * into the analytics events.
     */
    protected Bundle trackingBundle = null;

    abstract protected T getCurrentProfile ();

    abstract protected T loadProfile ();

    abstract protected void configurePresenter ();

    @Override
    protected SuperActivity.ScreenEvent getResumeMode () {
        return SuperActivity.ScreenEvent.OnLeave;
    }

    protected void initView () {
        T profile = loadProfile ();
        // Defaults are applied before the presenter is built, so its views start from them.
        applyDefaultFuels (profile);
        applyPowerSource (profile);
        presenter = new ProfilePresenter (this, findViewById (android.R.id.content), profile);

        // The presenter must already exist here, because this reads the profile through
        // getCurrentProfile, which asks the presenter.
        prepareTrackingBundle ();
        presenter.setTrackingBundle (trackingBundle);
        presenter.initViews ();
        presenter.refreshViews ();
        // Type-specific setup runs only after the views are initialized and refreshed.
        configurePresenter ();
        updateSubmitButton (profile.id);
        isNewProfile = profile.id == -1;
    }

    private void updateSubmitButton (int profileId) {
        // Only saved profiles, whose id is not -1, get the edit title and button text; new ones
        // keep the layout's defaults.
        if (profileId != -1) {
            if (getSupportActionBar () != null)
                getSupportActionBar ().setTitle (R.string.activity_title_notifications_settings);

            Button submitButton = findViewById (R.id.button_submit);
            if (submitButton != null)
                submitButton.setText (R.string.edit_profile);
        }
    }

    protected boolean hasStationExtra () {
        return getIntent () != null && getIntent ().hasExtra ("station");
    }

    protected void applyDefaultFuels (SearchProfile profile) {
        // An empty fuel selection is replaced by the fuels chosen in the app preferences.
        if (ListUtils.isEmpty (profile.getFuelParams ().getFuels ()))
            profile.getFuelParams ().setFuels (FuelPreferences.getSelectedFuels (this));
    }

    @Override
    public void onBackPressed () {
        hideKeyboard ();
        // Pending edits open the discard dialog instead of leaving the screen.
        if (hasUnsavedChanges ())
            showDiscardDialog ();
        else
            super.onBackPressed ();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId () == android.R.id.home)
            onBackPressed ();
        return true;
    }

    @Override
    public void onRestoreInstanceState (Bundle savedInstanceState) {
        // Subclasses call this from onCreate with the raw state, which is null on a fresh start,
        // so there is nothing to restore then.
        if (savedInstanceState == null)
            return;
        super.onRestoreInstanceState (savedInstanceState);

        // The view is built on first use. The presenter check keeps initView from running a second
        // time when onStart follows.
        if (presenter == null)
            initView ();
        // The saved bundle is parsed with the current profile's reader, and the result is handed
        // to the presenter in place of the loaded values.
        presenter.restoreProfile (getCurrentProfile ().readFromBundleUntyped (savedInstanceState, super.getSearchProfiles ()));
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState (outState);
        // Writes the profile fields that readFromBundleUntyped reads back in
        // onRestoreInstanceState.
        outState.putAll (getCurrentProfile ().createBundle ());
    }


    @Override
    protected void onStart () {
        super.onStart ();
        if (presenter == null)
            initView ();
        // This reads the profile through the presenter, so initView has to run first.
        AnalyticsTracker2.trackEvent (this, trackingBundle, new AnalyticsEvent ("power_source", getCurrentProfile ().getPowerSource ().toString ()));
    }

    public void onSubmitClicked (View v) {
        // The tag of the submit view carries whether the form is valid. A missing tag makes the
        // unboxing throw NullPointerException.
        boolean isValid = (Boolean)v.getTag ();

        // A clashing title is rejected before validity is checked, so a form with both problems
        // shows only the title hint.
        if (!ProfileManager.getInstance (this).isTitleAvailable (getCurrentProfile ()))
            Toast.makeText (this, R.string.hint_profile_name_exists, Toast.LENGTH_SHORT).show ();
        else if (isValid) {
            boolean isCreateProfile = getCurrentProfile ().id == -1;

            Intent returnIntent = new Intent ();
            // The id returned by saveProfile is written back onto the profile, so a new profile no
            // longer carries -1 afterwards.
            getCurrentProfile ().id = ProfileManager.getInstance (this).saveProfile (getCurrentProfile ());
            // Only newly created profiles send their id back under "new_profile", which the
            // chooser screen looks for.
            if (isCreateProfile)
                returnIntent.putExtra ("new_profile", getCurrentProfile ().id);
            if (ProfileChecks.supportsStations (getCurrentProfile ()))
                saveStationFromIntent ();

            setResult (RESULT_OK, returnIntent);
            // This is set before onBackPressed so that hasUnsavedChanges is false and the screen
            // closes without the dialog.
            resultCode = RESULT_OK;
            onBackPressed ();
        }
        else
            Toast.makeText (this, R.string.hint_fill_in_mandatory_fields, Toast.LENGTH_SHORT).show ();

        // The event is sent for every click, including rejected ones.
        AnalyticsTracker2.trackEvent (this, trackingBundle, new AnalyticsEvent ("save_profile", Boolean.TRUE));
    }

    private void prepareTrackingBundle () {
        final T profile = getCurrentProfile ();
        // Ids above zero count as an existing profile: id 5 gives "filter", while id -1 or 0 gives
        // "create_profile".
        trackingBundle = AnalyticsTracker2.createBundle (profile.id > 0 ? "filter" : "create_profile");
        trackingBundle.putString ("profile", AnalyticsTracker2.describeProfile (profile));
    }

    private void applyPowerSource (T profile) {
        // Only new profiles outside route mode take their power source from ColorUtils; saved
        // profiles keep their own.
        if (profile.id != -1 || profile.searchMode == SearchMode.Route)
            return;
        profile.setPowerSource (ColorUtils.getPowerSource (this));
    }

    private boolean hasUnsavedChanges () {
        // Edits count as unsaved only until a submit has succeeded.
        return presenter.hasChanges () && resultCode != RESULT_OK;
    }

    private void showDiscardDialog () {
        new AlertDialog.Builder (this)
                .setTitle (R.string.discard_input)
                .setPositiveButton (android.R.string.yes, (dialogInterface, i) -> onDiscardConfirmed (dialogInterface, i))
                .setNegativeButton (android.R.string.no, null)
                .show ();
    }

    private void onDiscardConfirmed(DialogInterface dialogInterface, int i) {
        saveAndFinish ();
    }

    // Copies the presenter's original profile back onto the current one before leaving
    private void saveAndFinish () {
        AnalyticsTracker2.trackEvent (this, trackingBundle, new AnalyticsEvent ("save_profile", Boolean.FALSE));
        // This calls the superclass back handling directly, which skips the change check that
        // would reopen the dialog.
        if (getCurrentProfile () == null || presenter.getOriginalProfile () == null)
            super.onBackPressed (); else
            try {
                T currentProfile = getCurrentProfile ();
                SearchProfile presenterProfile = presenter.getOriginalProfile ();
                currentProfile.setProfile (presenterProfile);
            }
            catch (Exception e) {
                ErrorLogger.report (this, e);
            }
            finally {
                // Placed in finally, so the screen closes even when copying the profile fails.
                super.onBackPressed ();
            }
    }

    private void saveStationFromIntent () {
        if (!hasStationExtra ())
            return;
        // The station is attached by profile id, so a profile still carrying -1 stops here.
        if (getCurrentProfile ().id == -1)
            return;

        try {
            String stationJson = getIntent ().getStringExtra ("station");
            Gson gson = new Gson ();
            // Parse errors are logged, not thrown, so a bad station extra does not stop the submit
            // from finishing.
            Station station = gson.fromJson (stationJson, Station.class);
            if (station != null)
                ProfileManager.getInstance (this).addStationToProfile (getCurrentProfile ().id, station);
        }
        catch (Exception e) {
            ErrorLogger.log (AddProfileActivity.class, e);
        }
    }
}
