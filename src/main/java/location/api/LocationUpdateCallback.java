/*
 * Turns the stream of location callbacks into a single `Task` value. It holds the
 * `FusedLocationProviderClient` used to unregister itself and the `TaskCompletionSource` it
 * completes.
 */
package location.api;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public final class LocationUpdateCallback extends LocationCallback {
    public final FusedLocationProviderClient listenerHolder;
    public final TaskCompletionSource taskSource;

    /**
     * Availability changes are ignored, so the task completes only from a location result.
     */
    @Override
    public final void onLocationAvailability(LocationAvailability locationAvailability) {
    }

    // Delivers the first result to the task, then unregisters this callback.
    @Override
    public final void onLocationResult(LocationResult locationResult) {
        // `trySetResult` does not throw if the task is already complete, so a second result that
        // arrives before removal takes effect changes nothing.
        this.taskSource.trySetResult(locationResult.getLastLocation());
        this.listenerHolder.removeLocationUpdates(this);
    }

    /**
     * Both references are stored as given; the callback does nothing until the client delivers a
     * result.
     */
    public LocationUpdateCallback(FusedLocationProviderClient listenerHolder, TaskCompletionSource taskSource) {
        this.listenerHolder = listenerHolder;
        this.taskSource = taskSource;
    }
}
