/*
 * Keeps app settings in one private SharedPreferences file behind a lazily created shared
 * instance, with the string constants serving as the stored keys. Getters return the caller's
 * default when a key is absent. Each put method opens its own editor, writes one value and calls
 * apply, so a run of puts means one in-memory edit and one queued disk write per key. The
 * constructor fetches the store through MyApplication.getInstance(), so that application object
 * must exist before the first getInstance call. UnitFormat and WeatherNotifier read unit,
 * wallpaper, notification and alert settings through this class.
 */
package app.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallavan.weather21.MyApplication;

/**
 * Utility class for managing preference variables.
 */
public class Prefs {
    /**
     * The constant values are the literal key strings saved on disk. Changing one leaves any data
     * saved under the old string unread, because nothing migrates it.
     */
    public static final String FIRST_LAUNCH_APP = "first_launch_app";
    public static final String REQUEST_ENABLE_GPS = "request_enable_gps";
    public static final String ENABLE_NOTIFICATION = "enable_notification";
    public static final String IS_CELSIUS_UNIT = "is_celsius_unit";
    public static final String IS_24H_FORMAT = "is_24h_format";
    public static final String IS_KM_UNIT = "is_km_unit";
    /**
     * Int code read by UnitFormat.formatSpeed: 0 kph, 1 mph, 2 km/h (the default when unset), 3
     * m/s, 4 knots, 5 ft/s. Any other value also gives km/h.
     */
    public static final String SPEED_UNIT = "speed_unit";
    /**
     * Int code read by UnitFormat.formatPressure: 0 mb (the default when unset), 1 inHg, 2 psi, 3
     * bar, 4 mmHg. Any other value also gives mb.
     */
    public static final String PRESSURE_UNIT = "pressure_unit";
    public static final String IS_MM_UNIT = "is_mm_unit";
    public static final String CUR_LOCATION_NAME = "cur_location_name";

    public static final String CUR_CITY_NAME = "cur_city_name";
    public static final String HOME_LOCATION_MODEL = "home_location_model";
    public static final String LAST_TIME_GET_HOME_LOCATION = "last_time_get_home_location";
    public static final String SETUP_UNIT_VALUE = "setup_unit_value";
    public static final String SETUP_NAME = "setup_name";
    public static final String REFRESH = "refresh";
    public static final String SETUP_NAME_TEXT = "setup_name_text";
    public static final String LANGUAGE = "language";
    /**
     * WeatherNotifier.updateViews reads this. -1, the default, leaves the layout's own background.
     * -2 loads a saved bitmap. Any other value is used as an index into
     * WeatherNotifier.backgroundIds.
     */
    public static final String WALLPAPER_NUMBER = "wallpaper_number";
    public static final String WALLPAPER_NUMBER_BLUR = "wallpaper_number_blur";
    public static final String WALLPAPER_NUMBER_ALPHA = "wallpaper_number_alpha";
    public static final String LAST_INTERVAL_TIME = "last_interval_time";
    public static final String DISPLAY_COUNT = "display_count";
    public static final String IS_PREMIUM = "is_premium";
    public static final String LAST_TIME_UPDATE = "last_time_update";
    public static final String ENABLE_UMBRELLA = "enable_umbrella";
    public static final String ENABLE_SNOW = "enable_snow";
    public static final String ENABLE_UV = "enable_uv";
    public static final String ENABLE_OUTDOOR = "enable_outdoor";
    public static final String ENABLE_COAT = "enable_coat";
    public static final String ENABLE_HIGH_TEMP = "enable_high_temp";
    public static final String ENABLE_LOW_TEMP = "enable_low_temp";
    /**
     * Thresholds compared in WeatherNotifier.showWarningNotification. The defaults used there when
     * unset are 50 for umbrella, 50 for snow, 6 for UV, 16 for coat, 35 for high and 0 for low
     * temperature.
     */
    public static final String VALUE_UMBRELLA = "value_umbrella";
    public static final String VALUE_SNOW = "value_snow";
    public static final String VALUE_UV = "value_uv";
    public static final String VALUE_OUTDOOR = "value_outdoor";
    public static final String VALUE_COAT_TEMP = "value_coat_temp";
    public static final String VALUE_HIGH_TEMP = "value_high_temp";
    public static final String VALUE_LOW_TEMP = "value_low_temp";
    public static final String ENABLE_WARNING_NOTIFICATION = "enable_warning_notification";
    public static final String ENABLE_NOTIFICATION_VIBRATE = "enable_notification_vibrate";
    public static final String ENABLE_NOTIFICATION_RINGTONE = "enable_notification_ringtone";
    public static final String WARNING_TIME_OF_DAY = "warning_time_of_day";
    public static final String WARNING_TIME_REPEAT = "warning_time_repeat";
    public static final String ALARM_TIME_OF_DAY = "alarm_time_of_day";
    public static final String TIME_NOTIFY_WARNING = "time_notify_warning";
    public static final String NEW_WARNING_FEATURE = "new_warning_feature";
    public static final String NEW_RADAR_FEATURE = "new_radar_feature";
    public static final String NOTIFICATION_POSITION = "notification_position";
    public static final String LAUNCH_APP_COUNT = "launch_app_count";
    public static final String STOP_AD = "stop_ad";
    public static final String REMOVE_AD_START_TIME = "remove_ad_start_time";
    public static final String IS_SHOW_LOCATION = "is_show_location";
    public static final String IS_SHOW_DIALOG = "is_show_dialog";
    public static final String WALLPAPER_URI = "wallpaper_uri";
    public static final String WALLPAPER_PATH = "wallpaper_path";
    /**
     * Name of the preferences file. A different name opens a separate, initially empty store.
     */
    private static final String PREFS_NAME = "weather_pref";

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static Prefs instance;

    private SharedPreferences prefs;

    /**
     * The constructor is public, so extra instances can be made. Android returns the same
     * preferences object for the same file name within a process, so those instances still read
     * and write the same data.
     */
    public Prefs() {
        prefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each
     * construct and publish their own instance.
     */
    public static synchronized Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    /**
     * Returns defaultValue when the key is missing. SharedPreferences throws ClassCastException if
     * the key was stored with a different type, for example a key written with putInt2 and read
     * here.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a read
     * right after this call sees the new value, but no success or failure is reported.
     */
    public void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
