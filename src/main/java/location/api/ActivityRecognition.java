/*
 * Holds the static entry points for activity recognition. It combines a client builder and a key
 * into an `Api` descriptor, keeps a deprecated `ActivityRecognitionApi` instance for
 * `GoogleApiClient` callers, and has two factory methods that return a new
 * `ActivityRecognitionClient` for an `Activity` or a `Context`. Every member is static, and a new
 * client object is created on each `getClient` call.
 */
package location.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.location.LocationApiBase;
import com.google.android.gms.internal.location.LocationClient;

import com.google.android.gms.common.api.Api;

public class ActivityRecognition {
    @RecentlyNonNull
    public static final String ACTIVITY_RECOGNITION_FEATURE = "activity_recognition";
    /**
     * The key typed to `LocationClient` is paired with the builder below when the `Api` is
     * constructed, so both must stay in the same descriptor.
     */
    private static final Api.ClientKey<LocationClient> CLIENT_KEY =
            new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<LocationClient, Api.ApiOptions.NoOptions>
            CLIENT_BUILDER = new ActivityRecognitionClientBuilder();
    @RecentlyNonNull
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("ActivityRecognition.API", CLIENT_BUILDER, CLIENT_KEY);
    @Deprecated
    @RecentlyNonNull
    public static final ActivityRecognitionApi ACTIVITY_RECOGNITION_API = new LocationApiBase();

    @RecentlyNonNull
    public static ActivityRecognitionClient getClient(@RecentlyNonNull Activity activity) {
        return new ActivityRecognitionClient(activity);
    }

    @RecentlyNonNull
    public static ActivityRecognitionClient getClient(@RecentlyNonNull Context context) {
        return new ActivityRecognitionClient(context);
    }

    /**
     * The private constructor keeps this holder of static members from being instantiated.
     */
    private ActivityRecognition() {
    }
}
