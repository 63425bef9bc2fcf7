/*
 * Lists the four profile types and opens the matching editor for a result, each under its own
 * request code. The adapter order and the positions in onItemClick must stay aligned: 0 is GPS, 1
 * is location, 2 is route and 3 is favorite. When an editor returns RESULT_OK with the
 * "new_profile" id extra, this screen passes that intent on as its own result and closes.
 * Otherwise its result stays or becomes RESULT_CANCELED.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.base.ThemeActivity;
import de.valvirel.mehr_tanken.interfaces.ActivityTrackable;
import de.valvirel.mehr_tanken.utils.tracking.ScreenName;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker2;
import de.valvirel.mehr_tanken_common.views.ExpandableHeightListView;

public class AddProfilesActivity extends ThemeActivity implements ActivityTrackable, AdapterView.OnItemClickListener {
    @Override
    public ScreenName getTrackingScreen () {
        return ScreenName.CREATE_PROFILE;
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // The else binds to the inner if. An OK result from one of these requests that lacks
        // "new_profile" therefore sets RESULT_CANCELED and keeps the chooser open.
        if (isProfileRequest (requestCode) && resultCode == RESULT_OK)
            if (data.hasExtra ("new_profile")) {
                // The editor's intent is forwarded as is, so the caller receives the new profile
                // id under the same key.
                setResult (resultCode, data);
                finish ();
            }
            else
                setResult (RESULT_CANCELED);
        super.onActivityResult (requestCode, resultCode, data);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_new_profile_selection);
        ExpandableHeightListView listView = (ExpandableHeightListView)findViewById (R.id.selection_list);

        listView.enableExpanding ();
        listView.setAdapter (createAdapter ());
        listView.setOnItemClickListener (this);
        // This is the default result for leaving the chooser without creating a profile.
        setResult (RESULT_CANCELED);
    }

    protected ListAdapter createAdapter () {
        // The order of this array fixes the positions that onItemClick maps to editors.
        String[] values = new String[]{getString (R.string.activity_title_add_gps_profile),
                getString (R.string.activity_title_add_location_profile),
                getString (R.string.activity_title_add_route_profile),
                getString (R.string.activity_title_add_favorite_profile)};

        return new ArrayAdapter <> (this, android.R.layout.simple_list_item_1, values);
    }

    @Override
    public void onItemClick (AdapterView <?> adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                startActivityForResult (new Intent (this, AddGpsProfileActivity.class), 37);
                break;
            case 1:
                Intent intent = new Intent (this, AddLocationProfileActivity.class);
                // The location editor reads this marker as a request for a fresh profile rather
                // than a stored id.
                intent.putExtra ("profile_id", "new_profile");
                startActivityForResult (intent, 35);
                break;
            case 2:
                startActivityForResult (new Intent (this, AddRouteProfileActivity.class), 38);
                break;
            case 3:
                startActivityForResult (new Intent (this, AddFavoriteProfileActivity.class), 36);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId () == android.R.id.home)
            onBackPressed ();
        return true;
    }

    /**
     * Accepts only the four request codes used in onItemClick, 35 to 38, so results of any other
     * request are ignored.
     */
    private boolean isProfileRequest (int request) {
        switch (request) {
            case 35:
            case 36:
            case 37:
            case 38:
                return true;
        }
        return false;
    }

    @Override
    protected void onStart () {
        super.onStart ();
        AnalyticsTracker2.trackScreen (this, "create_profile");
    }

    @Override
    public String getAdKeywords () {
        return "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin";
    }
}
