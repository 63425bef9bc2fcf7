// Stand-in for Play services' LocationRequest (the Play services app is not on this host): the
// interval between updates that the client asks the providers for.
package com.google.android.gms.location;

public final class LocationRequest {
    private long interval = 60_000L;
    private boolean waitForAccurateLocation = true;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public boolean isWaitForAccurateLocation() {
        return waitForAccurateLocation;
    }

    public LocationRequest setWaitForAccurateLocation(boolean wait) {
        waitForAccurateLocation = wait;
        return this;
    }
}
