// Stand-in for Play services' LocationResult (the Play services app is not on this host): the fixes
// of one update, the newest last.
package com.google.android.gms.location;

import android.location.Location;

import androidx.annotation.Nullable;

import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    @Nullable
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
