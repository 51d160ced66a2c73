/*
 * Declares the older `GoogleApiClient`-based fused location calls. They cover reading the last
 * location and availability, starting updates delivered to a `LocationListener2`, a
 * `LocationCallback` or a `PendingIntent` (optionally on a given `Looper`), removing them by the
 * matching handle, flushing, and setting mock locations or mock mode. Calls that return data,
 * start updates or set mocks carry the coarse-or-fine location permission annotation.
 * `flushLocations` and the three removal calls do not.
 */
package location.api;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;

@Deprecated
public interface FusedLocationApi {
    /**
     * A deprecated action string, kept as an interface constant. No method here takes it.
     */
    @Deprecated
    @RecentlyNonNull
    String LOCATION_ACTION = "com.google.android.location.LOCATION";
    /**
     * An extra-key string exposed to callers. No method in this interface reads it.
     */
    @RecentlyNonNull
    String MOCK_LOCATION_EXTRA = "mockLocation";

    /**
     * Takes only the client and returns a `PendingResult<Status>` like the other non-query calls.
     */
    @RecentlyNonNull
    PendingResult<Status> flushLocations(@RecentlyNonNull GoogleApiClient client);

    /**
     * Returns the `Location` directly rather than a `PendingResult`, so the result type carries no
     * status.
     */
    @androidx.annotation.RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @RecentlyNonNull
    Location getLastLocation(@RecentlyNonNull GoogleApiClient client);

    /**
     * Also returns its value directly, as a `LocationAvailability`.
     */
    @androidx.annotation.RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @RecentlyNonNull
    LocationAvailability getLocationAvailability(@RecentlyNonNull GoogleApiClient client);

    /**
     * Removal is keyed by the same callback object passed to `requestLocationUpdatesWithLooper`.
     */
    @RecentlyNonNull
    PendingResult<Status> removeLocationUpdates(@RecentlyNonNull GoogleApiClient client, @RecentlyNonNull LocationCallback callback);

    /**
     * Removal is keyed by the `PendingIntent` given to `requestLocationUpdates`.
     */
    @RecentlyNonNull
    PendingResult<Status> removeLocationUpdatesByIntent(@RecentlyNonNull GoogleApiClient client, @RecentlyNonNull PendingIntent callbackIntent);

    /**
     * Removal is keyed by the listener given to either listener-based request.
     */
    @RecentlyNonNull
    PendingResult<Status> removeLocationListener(@RecentlyNonNull GoogleApiClient client, @RecentlyNonNull LocationListener2 listener);

    @androidx.annotation.RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @RecentlyNonNull
    PendingResult<Status> requestLocationUpdatesWithListener(@RecentlyNonNull GoogleApiClient client, @RecentlyNonNull LocationRequest request, @RecentlyNonNull LocationListener2 listener);

    /**
     * The extra `Looper` argument is the only difference from
     * `requestLocationUpdatesWithListener`.
     */
    @androidx.annotation.RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @RecentlyNonNull
    PendingResult<Status> requestLocationUpdatesWithListenerAndLooper(@RecentlyNonNull GoogleApiClient client, @RecentlyNonNull LocationRequest request, @RecentlyNonNull LocationListener2 listener, @RecentlyNonNull Looper looper);

    @androidx.annotation.RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @RecentlyNonNull
    PendingResult<Status> requestLocationUpdatesWithLooper(@RecentlyNonNull GoogleApiClient client, @RecentlyNonNull LocationRequest request, @RecentlyNonNull LocationCallback callback, @RecentlyNonNull Looper looper);

    /**
     * This is the intent-based form, paired with `removeLocationUpdatesByIntent`.
     */
    @androidx.annotation.RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @RecentlyNonNull
    PendingResult<Status> requestLocationUpdates(@RecentlyNonNull GoogleApiClient client, @RecentlyNonNull LocationRequest locationRequest, @RecentlyNonNull PendingIntent pendingIntent);

    /**
     * Supplies the `Location` itself, while `setMockMode` only toggles a boolean.
     */
    @androidx.annotation.RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @RecentlyNonNull
    PendingResult<Status> setMockLocation(@RecentlyNonNull GoogleApiClient client, @RecentlyNonNull Location mockLocation);

    /**
     * `mockMode` is a plain flag; both true and false go through this one method.
     */
    @androidx.annotation.RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @RecentlyNonNull
    PendingResult<Status> setMockMode(@RecentlyNonNull GoogleApiClient client, boolean mockMode);
}
