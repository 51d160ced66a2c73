// Stand-in for Google Play services LocationRequest (the 18.x API with the public constructors). Fused
// location hands on to the platform with the interval alone, so priority and fastest interval are accepted
// and not kept.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;

    public LocationRequest() {
        this(102, 3600000, 600000, false, Long.MAX_VALUE, Integer.MAX_VALUE, 0f, 0, false);
    }

    public LocationRequest(int priority, long interval, long fastestInterval, boolean explicitFastestInterval,
                           long expireAt, int numUpdates, float smallestDisplacement, long maxWaitTime,
                           boolean waitForAccurateLocation) {
        this.interval = interval;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
