/*
 * Wraps one FirebaseAnalytics instance behind static calls that log named events, either bare or
 * with a single integer count parameter. init must run before logEventWithCount, while logEvent
 * quietly drops events until then.
 */
package app.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    /**
     * Set once by init and never replaced, so a later init with another context has no effect.
     */
    private static AnalyticsHelper instance;

    private final FirebaseAnalytics firebaseAnalytics;

    @SuppressLint("MissingPermission")
    private AnalyticsHelper(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
    }

    public static void logEvent(final String eventName) {
        if (instance != null) {
            instance.firebaseAnalytics.logEvent(eventName, null);
        }
    }

    public static void logEventWithCount(String eventName, int count) {
        Bundle params = new Bundle();
        params.putInt(IntPrefs.USE_APP_COUNT_KEY, count);
        instance.firebaseAnalytics.logEvent(eventName, params);
    }
}
