/*
 * Robolectric tests that drive the app's home-screen widgets end to end. add() reads a provider's
 * widget metadata, binds the next id from the static counter to that provider and starts the
 * configure activity; each test then works that screen (permission answer, mode choice, finish
 * button), and assertAdded checks the result the screen hands back. list() turns a bound widget's
 * remote list into real rows: it builds SearchProfileWidgetService itself, calls its factory, and
 * lays the widget out so the ListView creates children. Because each add() changes lastWidgetId,
 * the tests copy it right after the call. Each call to list() fetches the widget's current view
 * and rebuilds its rows, so after an update broadcast it must be called again.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;

import app.activities.main.MainActivity;
import app.activities.start.StartActivity;
import app.widget.FuelRecommendationWidgetProvider;
import app.widget.SearchProfileWidgetConfigureActivity;
import app.widget.SearchProfileWidgetProvider;
import app.widget.SearchProfileWidgetService;
import app.widget2.WidgetState;
import de.ralvatia.R;
import enums.SearchMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.xmlpull.v1.XmlPullParser;

import java.util.List;

/**
 * Home-screen widgets. The home screen is Robolectric's AppWidgetManager: it binds a widget id to a provider of the
 * manifest at the size its provider info declares, opens the info's configure screen, lays the widget out and runs
 * its list's RemoteViewsService factory; a tap on a row sends the row's link to the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the app's list
public class WidgetTest extends AppRun {

    /**
     * add() increments this counter before binding, so right after add() it holds the id of the
     * widget just bound; the next add() overwrites it.
     */
    private static int lastWidgetId;

    @Test
    public void listWidgetsShowTheStandInsStationsForTheirProfileAndOpenOne() throws Exception {
        MainActivity main = startMainAt(52.52, 13.405);
        // Marks the station row with the name given here as a favorite, so it is the only entry
        // the favorites widget lists further down.
        row(main.findViewById(R.id.searchResultList), R.id.station_name, "JET Tankstelle").findViewById(R.id.favoriteToggle).performClick();
        settle();

        // The configure screen offers what the widget shows; one widget keeps "nearby", the other takes the favorites.
        SearchProfileWidgetConfigureActivity configure = add(SearchProfileWidgetProvider.class);
        // Copied at once, because the second add() below moves lastWidgetId on.
        int nearby = lastWidgetId;
        // The first configure screen must ask for background location; allowBackgroundLocation
        // fails the test if no request was made.
        allowBackgroundLocation(configure);
        // "Nearby" (location mode) is the preselected choice, so finishing without touching the
        // radio group keeps it.
        assertTrue(((android.widget.RadioButton) configure.findViewById(R.id.widget_mode_location)).isChecked());
        configure.findViewById(R.id.finish_button).performClick();
        settle();
        assertAdded(configure, nearby);
        // No allowBackgroundLocation step here: the permission was granted for the first widget,
        // and the test expects no second request.
        configure = add(SearchProfileWidgetProvider.class); // allowed before: not asked again
        int favorites = lastWidgetId;
        configure.findViewById(R.id.widget_mode_favorites).performClick();
        configure.findViewById(R.id.finish_button).performClick();
        settle();
        assertAdded(configure, favorites);
        // The chosen mode is stored per widget id, so the two widgets read back different modes.
        assertEquals(SearchMode.Location, WidgetState.Companion.loadSearchMode(app(), nearby));
        assertEquals(SearchMode.Favorites, WidgetState.Companion.loadSearchMode(app(), favorites));

        // Three rows fit the widget's 180 dp: the stand-in's nearest stations; the other widget lists the favorite.
        assertEquals(List.of("ARAL Tankstelle", "Shell Berlin Kreuzberg", "JET Tankstelle"), texts(list(nearby), R.id.station_name));
        // Only the station marked as a favorite at the start of the test appears.
        assertEquals(List.of("JET Tankstelle"), texts(list(favorites), R.id.station_name));

        // The home screen's periodic update keeps each widget's own profile.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app(), SearchProfileWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{nearby, favorites}));
        // Lets the update sent above run before the rows are rebuilt.
        settle();
        // list() is called again rather than reusing the earlier ListView, because the update
        // recreates the widget's views.
        assertEquals(List.of("ARAL Tankstelle", "Shell Berlin Kreuzberg", "JET Tankstelle"), texts(list(nearby), R.id.station_name));
        ListView list = list(favorites);
        assertEquals(List.of("JET Tankstelle"), texts(list, R.id.station_name));

        // A tap on the row opens that station's details in the app, through StartActivity.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The row's tap reaches Robolectric as a started activity; this intent is what the app
        // would receive.
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), link.getComponent().getClassName());
        // The tapped row's station id and power source travel in the intent's action string.
        assertEquals("widget://station?station_id=b-f3&power_source=fuel", link.getAction());
        // The captured link is fed into the app, which must show the same details screen as a
        // direct link.
        View details = startMain(link).findViewById(R.id.stationDetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        // The station name is bound into a view without an id, so the texts of all such views are
        // searched.
        assertTrue(texts(details, View.NO_ID).toString(), texts(details, View.NO_ID).contains("JET Tankstelle"));
    }

    @Test
    public void recommendationWidgetShowsTheAdviceForTheStoredFuel() throws Exception {
        startMainAt(52.52, 13.405);
        // The fuel-recommendation provider's info also opens the configure screen, but it offers
        // no mode to choose.
        SearchProfileWidgetConfigureActivity configure = add(FuelRecommendationWidgetProvider.class);
        // nothing to choose: once background location is allowed, the widget is added
        int id = lastWidgetId;
        // Answering the permission request alone finishes the screen; there is no finish click in
        // this test.
        allowBackgroundLocation(configure);
        settle();
        assertAdded(configure, id);
        View widget = shadowOf(manager()).getViewFor(id);
        // The failure message carries the widget's error text, so a failing run shows why no
        // recommendation was drawn.
        assertEquals(texts(widget, R.id.error).toString(), List.of("Flizzi empfiehlt:"), texts(widget, R.id.flizzi_recommends));
        String advice = texts(widget, R.id.teaser_text).get(0);
        // The expected advice is not pinned: either of the two "act" sentences about Super E5, or
        // the fixed mid-range sentence, passes.
        assertTrue(advice, advice.matches("(Jetzt tanken|Besser warten): Super E5 .+|Super E5 liegt gerade im mittleren Preisbereich\\."));
    }

    @Test
    public void withoutLocationTheWidgetSaysSoAndATapRefreshesIt() throws Exception {
        startMainAt(52.52, 13.405);
        // Both foreground location permissions are denied before the widget is added, so the
        // widget cannot get a position.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SearchProfileWidgetConfigureActivity configure = add(SearchProfileWidgetProvider.class);
        int id = lastWidgetId;
        // Finished straight away, without any permission answer, unlike the tests that call
        // allowBackgroundLocation.
        configure.findViewById(R.id.finish_button).performClick();
        settle();
        assertAdded(configure, id);
        View widget = shadowOf(manager()).getViewFor(id);
        // The error view shows both the problem and the hint to tap, as one text.
        assertEquals(List.of("Standort nicht verfügbar Zum Aktualisieren tippen."), texts(widget, R.id.error));

        // A position is given first, so the refresh the tap triggers can find stations.
        givePosition(52.52, 13.405);
        widget.findViewById(R.id.widget_error).performClick();
        settle();
        assertEquals(List.of("ARAL Tankstelle", "Shell Berlin Kreuzberg", "JET Tankstelle"), texts(list(id), R.id.station_name));
    }

    @Test
    public void beforeTheTermsAreAcceptedTheWidgetSendsTheUserToTheApp() throws Exception {
        SearchProfileWidgetConfigureActivity configure = add(SearchProfileWidgetProvider.class);
        // Without accepted terms the profile choice is hidden and only the button to start the app
        // is offered.
        assertEquals(View.GONE, configure.findViewById(R.id.profile_selection_wrapper).getVisibility());
        configure.findViewById(R.id.start_app_button).performClick();
        // A configure screen that returns RESULT_CANCELED tells the home screen not to place the
        // widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
        assertEquals(StartActivity.class.getName(), shadowOf(configure).getNextStartedActivity().getComponent().getClassName());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static AppWidgetManager manager() {
        return AppWidgetManager.getInstance(app());
    }

    /**
     * As the home screen adds a widget: reads the provider's info from the manifest, binds a new id to the provider
     * at the info's minimum size and opens the info's configure screen.
     */
    private static SearchProfileWidgetConfigureActivity add(Class<? extends AppWidgetProvider> provider) throws Exception {
        ComponentName component = new ComponentName(app(), provider);
        // GET_META_DATA is needed for loadXmlMetaData to find the provider's XML; without it the
        // metadata is absent and the parser below is null.
        ActivityInfo receiver = app().getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA);
        XmlResourceParser xml = receiver.loadXmlMetaData(app().getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips the start of the document until the parser stands on the root element, whose
        // attributes obtainAttributes reads.
        while (xml.next() != XmlPullParser.START_TAG) { } // the <appwidget-provider> element
        // The indexes used below follow this array: 0 is minWidth, 1 is minHeight, 2 is the
        // configure activity's class name.
        TypedArray info = app().getResources().obtainAttributes(xml,
                new int[]{android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.configure});
        Bundle size = new Bundle();
        // The minimum sizes are converted to pixels at the test's screen density; a missing
        // attribute gives 0.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, info.getDimensionPixelSize(0, 0));
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, info.getDimensionPixelSize(1, 0));
        // The configure intent and the bind call below share the freshly incremented id, so the
        // screen configures the widget just bound.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app(), info.getString(2))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ++lastWidgetId);
        // Recycled only after all three reads; the TypedArray must not be used after this.
        info.recycle();
        // Robolectric's manager refuses bindAppWidgetIdIfAllowed until binding is allowed; the
        // assertion below would fail otherwise.
        shadowOf(manager()).setAllowedToBindAppWidgets(true);
        // Makes each update build new views instead of reapplying to the old ones, so getViewFor
        // returns the widget as last sent.
        shadowOf(manager()).setAlwaysRecreateViewsDuringUpdate(true);
        // The id is bound before the configure screen starts, as a home screen does, so the screen
        // finds its widget already tied to the provider.
        assertTrue(manager().bindAppWidgetIdIfAllowed(lastWidgetId, component, size));
        return start(SearchProfileWidgetConfigureActivity.class, configure);
    }

    /** The configure screen asks for background location; the user allows it. */
    private static void allowBackgroundLocation(SearchProfileWidgetConfigureActivity configure) throws InterruptedException {
        // Null when the screen requested nothing, which the next assertion reports.
        PermissionsRequest asked = shadowOf(configure).getLastRequestedPermission();
        assertNotNull("the configure screen asks for background location", asked);
        // The request must name background location and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, asked.requestedPermissions);
        // Granted before the result is delivered, so a permission check made in the handler
        // already sees it granted.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Delivers the answer under the screen's own request code, as the system would after the
        // dialog.
        configure.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static void assertAdded(SearchProfileWidgetConfigureActivity configure, int id) {
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        // The default of -1 is never a bound id (they start at 1), so a result intent without the
        // id fails here.
        assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    /**
     * The widget's list as the home screen shows it: the rows of the app's RemoteViewsService factory for the
     * list's adapter intent, each applied as a collection item, laid out under the list that holds the tap template.
     */
    private static ListView list(int id) {
        View widget = shadowOf(manager()).getViewFor(id);
        // Null when the widget shows its error layout instead of the list; the next assertion then
        // reports the error text.
        ListView list = widget.findViewById(R.id.appwidget_listview);
        assertNotNull(texts(widget, R.id.error).toString(), list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The remote adapter would bind the service through the system; the test takes only the
        // intent it would use.
        Intent intent = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        // The service is built with that intent and its factory is asked directly, so the rows
        // come from the app's own factory code.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(SearchProfileWidgetService.class, intent)
                .create().get().onGetViewFactory(intent);
        // The factory's onCreate must run before getCount and getViewAt are called.
        factory.onCreate();
        // A plain synchronous adapter replaces the remote one, so rows exist as soon as the list
        // is laid out.
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return factory.getCount(); }
            @Override public Object getItem(int position) { return null; }
            @Override public long getItemId(int position) { return factory.getItemId(position); }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(position);
                // Marks the row as a list child, so its fill-in click intent is merged with the
                // list's tap template when the row is clicked.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(parent.getContext(), parent);
            }
        });
        // A ListView creates its child rows only during layout; without measure and layout,
        // getChildAt(0) is null and no row texts are found.
        widget.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 1000, 2000);
        return list;
    }
}
