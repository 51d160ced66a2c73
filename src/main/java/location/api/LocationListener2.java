package location.api;

import android.location.Location;

/**
 * Listener form of location updates for FusedLocationApi.
 */
public interface LocationListener2 {
    void onLocationChanged(Location location);
}
