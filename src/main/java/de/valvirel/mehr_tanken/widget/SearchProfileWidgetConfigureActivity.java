/*
 * Configuration screen the widget host opens for a widget id; the settings button on the station
 * list widget also opens it. It loads the stored search profiles and shows either a profile picker
 * or a prompt to start the main app. While open, it asks once for background location permission.
 * Finishing saves the chosen profile for the widget id, starts the first data download through
 * SearchProfileWidgetProvider.downloadNewData and returns the id to the host. Recommendation-mode
 * widgets finish on their own once the permission question is settled; station list widgets wait
 * for the finish click.
 */
package de.valvirel.mehr_tanken.widget;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken.database.ProfileDatabase;
import de.valvirel.mehr_tanken.listeners.ProfileSelectionListener2;
import de.valvirel.mehr_tanken.utils.gps.GpsUtils;
import de.valvirel.mehr_tanken.views.ProfileSelectionView;
import de.valvirel.mehr_tanken_common.enums.ProfileType;
import de.valvirel.mehr_tanken_common.enums.SearchMode;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;
import de.valvirel.mehr_tanken_common.utils.ListUtils;
import de.valvirel.mehr_tanken_common.utils.ViewUtils;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

import g.a.a.d;

import java.util.List;

import executors.BackgroundExecutor;

public class SearchProfileWidgetConfigureActivity extends Activity implements ProfileSelectionListener2 {
  /**
   * Set once in onCreate; after that, getAppWidgetId reads the id from here instead of from the
   * launching intent.
   */
  private WidgetData widgetData;
  private View rootView;

  private List<SearchProfile> profiles;
  private SearchProfile selectedProfile;
  /**
   * Shared by onResume and onRequestPermissionsResult so the background location request is made
   * at most once per activity instance.
   */
  private boolean backgroundPermissionRequested;

  /**
   * Runs while widgetData is still null, so getAppWidgetId falls back to the intent extras here.
   */
  private WidgetData createWidgetData() {
    return new WidgetData(this, getAppWidgetId());
  }

  private void loadProfiles() {
    // The lambdas keep profiles of type Favorites or Normal, or with search mode Favorites, and
    // key on the profile id; the first result becomes the default selection, so finishing without
    // a pick still saves a profile.
    profiles = d.u(getProfileDatabase(this).getAllProfiles()).i((SearchProfile sp) -> sp.profileType == ProfileType.Favorites
        || sp.profileType == ProfileType.Normal || sp.searchMode == SearchMode.Favorites).B(sp -> sp.id).K();

    if (!ListUtils.isNotEmpty(profiles))
      return;

    selectedProfile = profiles.get(0);
  }

  private void showProfileSelection(Activity context, List<SearchProfile> profiles) {
    try {
      View contentView = findViewById(R.id.appwidget_configure_layout);
      // The profile already saved for this widget is handed to the picker so reconfiguring starts
      // from the current choice.
      SearchProfile profileToSelect = widgetData.getProfile();
      new ProfileSelectionView(context, contentView, this, profiles, profileToSelect);
    } catch (Exception ex) {
      ErrorLogger.logException(this, ex);
    }
  }

  /**
   * With no profiles, only the start-app prompt shows; otherwise the picker is filled. The
   * please_wait view is hidden in both cases.
   */
  private void updateViewVisibility() {
    if (ListUtils.isEmpty(profiles)) {
      ViewUtils.showViews(rootView, R.id.start_app_prompt_wrapper);
      ViewUtils.hideViews(rootView, R.id.profile_selection_wrapper, R.id.please_wait);
    } else {
      ViewUtils.showViews(rootView, R.id.profile_selection_wrapper);
      ViewUtils.hideViews(rootView, R.id.start_app_prompt_wrapper, R.id.please_wait);
      showProfileSelection(this, profiles);
    }
  }

  /**
   * Queued by finishWithResult after finish(); it waits 500 ms and then sends the task to the
   * back.
   */
  private void sleepAndMoveToBack() {
    try {
      Thread.sleep(500L);
      moveTaskToBack(true);
    } catch (InterruptedException e) {
      ErrorLogger.logException(this, e);
    }
  }

  private void updateWidget() {
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
    // This WidgetData carries the AppWidgetManager because the provider pushes its RemoteViews
    // through widgetData.manager.
    SearchProfileWidgetProvider.downloadNewData(new WidgetData(this, widgetManager, getAppWidgetId()));
  }

  private ProfileDatabase getProfileDatabase(Activity context) {
    return ProfileDatabase.getInstance(context);
  }

  private void setWidgetResult(int resultCode) {
    Intent resultValue = new Intent();
    // "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, the key the widget host
    // reads from the result.
    resultValue.putExtra("appWidgetId", getAppWidgetId());
    setResult(resultCode, resultValue);
  }

  private void startMainApp() {
    startActivity(new Intent(this, StartActivity.class));
  }

  @Override
  public void onProfileSelected(SearchProfile selectedProfile) {
    // Only records the choice; it is saved to the widget in finishWithResult.
    this.selectedProfile = selectedProfile;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    boolean success = false;
    // Success only if background location appears among the granted entries of this particular
    // result.
    for (int i = 0; i < permissions.length; i++) {
      if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permissions[i])
          && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
        success = true;
        break;
      }
    }
    // Asks at most once while the permission is still needed; recommendation widgets finish on
    // their own once it is settled.
    if (!success && GpsUtils.needsBackgroundLocationPermission(this) && !backgroundPermissionRequested) {
      backgroundPermissionRequested = true;
      GpsUtils.requestBackgroundLocationPermission(this);
    } else if (widgetData.getMode() == WidgetData.Mode.Recommendation) {
      finishWithResult();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The first resume asks for the permission. Later resumes with the permission no longer needed
    // finish recommendation widgets automatically. If the permission is still needed and was
    // already requested, nothing happens here.
    if (!backgroundPermissionRequested && GpsUtils.needsBackgroundLocationPermission(this)) {
      backgroundPermissionRequested = true;
      GpsUtils.requestBackgroundLocationPermission(this);
    } else if (!GpsUtils.needsBackgroundLocationPermission(this)
        && widgetData.getMode() == WidgetData.Mode.Recommendation) {
      finishWithResult();
    }
  }

  private int getAppWidgetId() {
    // Without the extra, the id stays INVALID_APPWIDGET_ID, which onCreate uses to close at once.
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    if (widgetData == null) {
      Intent intent = getIntent();
      Bundle extras = intent.getExtras();
      if (extras != null) {
        appWidgetId = extras.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
      }
    } else {
      appWidgetId = widgetData.appWidgetId;
    }
    return appWidgetId;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set the result to CANCELED.  This will cause the widget host to cancel
    // out of the widget placement if the user presses the back button.
    setResult(RESULT_CANCELED);

    // Must come before the getAppWidgetId call below so that call, and every later one, reads the
    // id stored in widgetData.
    widgetData = createWidgetData();

    int appWidgetId = getAppWidgetId();

    // If they gave us an intent without the widget id, just bail.
    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish();
    } else {
      // Profiles load before updateViewVisibility, which picks views by whether the list is empty;
      // rootView is only available after setContentView.
      loadProfiles();
      setContentView(R.layout.search_profile_widget_configure);
      rootView = findViewById(android.R.id.content);
      updateViewVisibility();
    }
  }

  protected void finishWithResult() {
    // Without a selected profile, for example when no profiles exist, the result stays CANCELED
    // and the host drops the new widget.
    if (selectedProfile != null) {
      // Store the selected profile for this widget
      WidgetData.saveProfile(this, getAppWidgetId(), selectedProfile);
      // It is the responsibility of the configuration activity to update the app widget
      updateWidget();
      setWidgetResult(RESULT_OK);
    } else {
      setWidgetResult(RESULT_CANCELED);
    }

    finish();
    // finish() only schedules closing, so the delayed move-to-back runs afterwards on
    // BackgroundExecutor.
    BackgroundExecutor.background().execute(this::sleepAndMoveToBack);
  }

  public void onClickFinish(View view) {
    finishWithResult();
  }

  public void onClickStartApp(View view) {
    // Cancels placement so the host discards the unconfigured widget, then opens the main app.
    setWidgetResult(RESULT_CANCELED);

    startMainApp();
    finish();
  }
}
