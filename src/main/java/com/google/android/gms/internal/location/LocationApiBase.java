/*
 * Implements ActivityRecognitionApi for GoogleApiClient callers. Each method wraps its request in
 * an anonymous LocationApiMethod, hands it to client.execute and returns the resulting
 * PendingResult. When the method runs, doExecute calls the matching LocationClient method with
 * setResult as its callback, so the Status the client reports completes that PendingResult.
 */
package com.google.android.gms.internal.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import location.api.ActivityRecognitionApi;
import location.api.LocationApiMethod;

/**
 * ActivityRecognitionApi over a GoogleApiClient: each call runs as a LocationApiMethod whose result is
 * the Status the LocationClient answers with.
 */
public final class LocationApiBase implements ActivityRecognitionApi {
    @Override
    public PendingResult<Status> removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        return client.execute(new LocationApiMethod<Status>(client) {
            @Override
            protected void doExecute(LocationClient locationClient) {
                locationClient.removeActivityUpdates(callbackIntent, this::setResult);
            }
        });
    }

    @Override
    public PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        return client.execute(new LocationApiMethod<Status>(client) {
            @Override
            protected void doExecute(LocationClient locationClient) {
                // The interval and the PendingIntent are passed on unchanged.
                locationClient.requestActivityUpdates(detectionIntervalMillis, callbackIntent, this::setResult);
            }
        });
    }
}
