package location.api;

import com.google.android.gms.common.api.Api;

/**
 * The location services API that ActivityRecognitionClient and LocationApiMethod run against.
 */
public final class ActivityRecognitionApiImpl {
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("LocationServices.API", new LocationClientBuilder(), new Api.ClientKey<>());

    private ActivityRecognitionApiImpl() {
    }
}
