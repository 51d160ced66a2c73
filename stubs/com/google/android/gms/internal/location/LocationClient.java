// Stand-in for the Play services location client (the library's internal client of the location
// service). No activity recognition, sleep or mock location exists on this host: each call is
// accepted and answered with success.
package com.google.android.gms.internal.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.SleepSegmentRequest;

/**
 * Each callback is answered on the caller's thread before the request method returns, whereas the
 * library answers later through the service. No PendingIntent is ever sent, so registered
 * receivers get no activity, transition or sleep events.
 */
public class LocationClient implements Api.Client {
    public LocationClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                          GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener, String name,
                          ClientSettings clientSettings) {
    }

    public void requestActivityUpdates(long intervalMillis, PendingIntent pendingIntent, IStatusCallback callback) {
        callback.onResult(Status.RESULT_SUCCESS);
    }

    public void removeActivityUpdates(PendingIntent pendingIntent, IStatusCallback callback) {
        callback.onResult(Status.RESULT_SUCCESS);
    }

    public void requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent,
                                                 IStatusCallback callback) {
        callback.onResult(Status.RESULT_SUCCESS);
    }

    public void removeActivityTransitionUpdates(PendingIntent pendingIntent, IStatusCallback callback) {
        callback.onResult(Status.RESULT_SUCCESS);
    }

    public void requestSleepSegmentUpdates(PendingIntent pendingIntent, SleepSegmentRequest request,
                                           IStatusCallback callback) {
        callback.onResult(Status.RESULT_SUCCESS);
    }

    public void removeSleepSegmentUpdates(PendingIntent pendingIntent, IStatusCallback callback) {
        callback.onResult(Status.RESULT_SUCCESS);
    }

    public void setMockLocation(Location location) {
    }

    public void setMockMode(boolean mockMode) {
    }
}
