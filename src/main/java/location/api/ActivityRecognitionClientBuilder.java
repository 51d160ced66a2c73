/*
 * Google Play services calls buildClient when a GoogleApiClient that uses this API connects. It
 * returns a LocationClient bound to the given looper, connection callbacks and ClientSettings,
 * with the activity recognition feature constant as its identifying argument and the options
 * ignored.
 */
package location.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.location.LocationClient;

/**
 * Builds the LocationClient behind ActivityRecognition.API, named after the activity recognition
 * feature.
 */
public final class ActivityRecognitionClientBuilder extends Api.AbstractClientBuilder<LocationClient, Api.ApiOptions.NoOptions> {
    @Override
    public final LocationClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Api.ApiOptions.NoOptions noOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        return new LocationClient(context, looper, connectionCallbacks, onConnectionFailedListener, ActivityRecognition.ACTIVITY_RECOGNITION_FEATURE, clientSettings);
    }
}
