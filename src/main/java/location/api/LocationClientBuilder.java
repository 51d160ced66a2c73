/*
 * Builds a `LocationClient` for each connection, passing through the context, looper, connection
 * callbacks, failure listener and client settings. The `options` argument is not passed on.
 */
package location.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.location.LocationClient;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class LocationClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // The string "locationServices" is passed unchanged on every build.
        return new LocationClient(context, looper, connectionCallbacks, onConnectionFailedListener, "locationServices", clientSettings);
    }
}
