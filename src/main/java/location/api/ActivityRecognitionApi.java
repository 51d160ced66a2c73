/*
 * Declares the older `GoogleApiClient`-based calls that start and stop activity updates delivered
 * through a `PendingIntent`. Each call returns a `PendingResult<Status>`, and both carry the
 * activity recognition permission annotation.
 */
package location.api;

import android.app.PendingIntent;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

@Deprecated
public interface ActivityRecognitionApi {
    @androidx.annotation.RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    @RecentlyNonNull
    PendingResult<Status> removeActivityUpdates(
            @RecentlyNonNull GoogleApiClient client,
            @RecentlyNonNull PendingIntent callbackIntent
    );

    /**
     * `detectionIntervalMillis` is a plain long, and no range is enforced in this declaration.
     */
    @androidx.annotation.RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    @RecentlyNonNull
    PendingResult<Status> requestActivityUpdates(
            @RecentlyNonNull GoogleApiClient client,
            long detectionIntervalMillis,
            @RecentlyNonNull PendingIntent callbackIntent
    );
}
