/*
 * Base class for `GoogleApiClient`-style method implementations that run against a
 * `LocationClient`. The constructor fixes the `Api` to `ActivityRecognitionApiImpl.API`, so
 * subclasses supply only the client and their result type.
 */
package location.api;

import com.google.android.gms.internal.location.LocationClient;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

public abstract class LocationApiMethod<R extends Result> extends BaseImplementation.ApiMethodImpl<R, LocationClient> {
    public LocationApiMethod(GoogleApiClient googleApiClient) {
        super(ActivityRecognitionApiImpl.API, googleApiClient);
    }
}
