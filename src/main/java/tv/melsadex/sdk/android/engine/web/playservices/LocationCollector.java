/*
 * Gets the device's last known position as a "latitude,longitude" string through the Play Services
 * fused location API. It reports success or a failure reason to a LocationListener.
 * requestLocation answers from the static lastLocation cache when it is non-empty, and reports "No
 * permission" when neither fine nor coarse location is granted. Otherwise it builds a client and
 * waits for a connection callback. Each of the three callbacks calls the listener once, empties
 * the cache unless a location was found, and then calls disconnect.
 */
package tv.melsadex.sdk.android.engine.web.playservices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationCollector implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private LocationListener listener;
  private GoogleApiClient client;

  /**
   * Static and so shared by every collector: one success answers later requests from any instance
   * at once. An empty string means nothing is cached.
   */
  private static String lastLocation;

  public LocationCollector(LocationListener listener) {
    this.listener = listener;
  }

  private void disconnect() {
    if (client != null) {
      client.E(this);
      client.F(this);
      client.h();
    }
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    try {
      Location location = LocationServices.FusedLocationApi.getLastLocation(client);
      if (location != null) {
        // For latitude 48.1 and longitude 11.5 this gives "48.1,11.5".
        String loc = location.getLatitude() + "," + location.getLongitude();
        LocationCollector.lastLocation = loc;
        listener.onLocationResult(true, loc);
      } else {
        LocationCollector.lastLocation = "";
        listener.onLocationResult(false, "Null location");
      }
    } catch (Throwable e) {
      LocationCollector.lastLocation = "";
      listener.onLocationResult(false, "Exception " + e.toString());
    }
    disconnect();
  }

  void requestLocation(Context context) {
    if (!TextUtils.isEmpty(lastLocation)) {
      listener.onLocationResult(true, lastLocation);
    } else {
      // The request goes ahead if either permission is granted; it fails only when both are
      // missing.
      if (context.getPackageManager().checkPermission(
          Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) != PackageManager.PERMISSION_GRANTED
          &&
          context.getPackageManager().checkPermission(
              Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
        lastLocation = "";
        listener.onLocationResult(false, "No permission");
      } else {
        client = new GoogleApiClient.Builder(context)
            .e(this)
            .f(this)
            .a(LocationServices.API)
            .build();
        client.f();
      }
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
    lastLocation = "";
    listener.onLocationResult(false, "Connection suspended");
    disconnect();
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    lastLocation = "";
    listener.onLocationResult(false, "Connection failed");
    disconnect();
  }
}
