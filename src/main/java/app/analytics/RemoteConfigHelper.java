/*
 * Sets up Firebase Remote Config and reads two integer settings from it. initRemoteConfig starts
 * the fetch without waiting, so the getters return the bundled defaults, or the last activated
 * values, until a fetch activates.
 */
package app.analytics;

import android.app.Activity;

import com.forecast.weather.live.accurate.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigHelper {

    private static final String REMOTE_CONFIG_TAG = "RemoteConfig";

    private static final String KEY_FULL_AD_TIME = "time_to_show_full_ad";
    private static final String KEY_NOTIFICATION_POSITION = "position_select_notification";

    /**
     * getLong is narrowed to int, so values outside the int range wrap rather than clamp.
     */
    public static int getNotificationPosition() {
        return (int) FirebaseRemoteConfig.getInstance().getLong(KEY_NOTIFICATION_POSITION);
    }

    public static int getFullAdTime() {
        return (int) FirebaseRemoteConfig.getInstance().getLong(KEY_FULL_AD_TIME);
    }

    public static void initRemoteConfig(Activity context) {
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings config = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        // Neither this nor setDefaultsAsync is awaited before fetchAndActivate starts.
        instance.setConfigSettingsAsync(config);

        instance.setDefaultsAsync(R.xml.remote_config_defaults);

        // Binding the listener to the activity removes it when the activity stops; its completion
        // is ignored, so a failed fetch leaves current values in place.
        instance.fetchAndActivate()
                .addOnCompleteListener(context, NoOpCallback.INSTANCE);
    }

    public static void onRemoteConfigFetched(Task task) {
    }
}
