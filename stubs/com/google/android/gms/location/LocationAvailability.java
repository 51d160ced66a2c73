// Stand-in for Google Play services LocationAvailability (a status below 1000 means available).
package com.google.android.gms.location;

public final class LocationAvailability {
    private final int locationStatus;

    public LocationAvailability(int locationStatus, int cellStatus, int wifiStatus, long elapsedRealtimeNs, zzbo[] batchedStatus) {
        this.locationStatus = locationStatus;
    }

    public boolean isLocationAvailable() {
        return locationStatus < 1000;
    }
}
