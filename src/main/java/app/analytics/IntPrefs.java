/*
 * Reads and writes integers in one private SharedPreferences file; writes go through apply, so
 * they return before the value reaches disk.
 */
package app.analytics;

import android.content.Context;

public class IntPrefs {

    /**
     * Also used as the parameter name in AnalyticsHelper.logEventWithCount.
     */
    public static final String USE_APP_COUNT_KEY = "use_app_cnt";

    private static final String PREFS_NAME = "share_preferences";

    public static int getIntPref(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putIntPref(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
