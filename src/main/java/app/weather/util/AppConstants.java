/*
 * Shared constants for the weather app: the String values serve as keys for stored preferences and
 * passed extras and as action names, and the int and long values hold request codes, counts,
 * limits, state codes and time spans. Every member is a public static final primitive or String
 * set from a constant expression, so Java inlines it into the code that reads it, and a changed
 * value takes effect there only once that code is rebuilt.
 */
package app.weather.util;

public class AppConstants {
    public static final String LOCATION_ADDRESS_KEY = "location_address";
    public static final String LOCATION_LAT_KEY = "location_lat";
    public static final String LOCATION_LON_KEY = "location_lon";
    public static final String LOCATION_KEY = "location_key";
    public static final String LOCATION_LISTENER_KEY ="location_listener_key";
    public static final String ACTION_LOCATION_DELETE ="Location_model_delete_position";
    public static final String  ACTION_LOCATION_ADD = "Location_model_add";

    public static final String HOME_TAB = "home";
    public static final String TAB_PREFIX = "tab_";
    public static final String PREF_REQUEST_GPS = "req_gps";
    public static final String KEY_REQUEST_SETTING_GPS = "key_request_setting_gps";
    public static final String PREF_OPEN_APP_COUNT = "pref_open_app_count";

    /**
     * Both sentinels are negative, so neither can be mistaken for a valid zero-based position, and
     * they differ, so a caller can tell the two cases apart; UNSET_ID below reuses -1.
     */
    public static final int NOT_FOUND = -1;
    public static final int INVALID_INDEX = -2;
    public static final int DEFAULT_POSITION = 0;
    public static final int DEFAULT_OFFSET = 0;

    public static final String EXTRA_WIDGET_KEY = "extra_widget";
    public static final String ACTION_WIDGET_KEY = "action_widget";
    public static final String TIME_DAILY_KEY = "time_daily";
    public static final String TIME_HOUR_KEY ="time_hour";
    public static final String LOCATION_MODEL_CLASS="LocationModel";
    /**
     * Request codes 100, 111 and 113 all stay below 65536, the limit FragmentActivity enforces
     * because it keeps only the low 16 bits of a request code.
     */
    public static final int REQUEST_CODE_GPS = 111;
    public static final int REQUEST_CODE_PICK_THEME = 111;
    public static final int REQUEST_CODE_PICK_POSITION = 113;
    public static final int MAX_LOCATION_COUNT = 50;
    public static final int MIN_TEMPERATURE = -20;
    public static final int MAX_THEME_COUNT = 50;
    public static final String PATH_THEMES ="path_themes";
    public static final String THEME_IMAGE_FILE = "theme.jpg";

    /**
     * The widget sizes 1, 2 and 4 are distinct powers of two, so each takes its own bit and any OR
     * of them, e.g. 1 | 4 = 5, still shows which sizes are included.
     */
    public static final int WIDGET_SIZE_SMALL = 1;
    public static final int WIDGET_SIZE_MEDIUM = 2;
    public static final int WIDGET_SIZE_LARGE = 4;

    public static final String TIME_ZONE_ID_KEY = "time_zone_id";

    /**
     * The file name already ends with the same ".json" that JSON_EXTENSION holds.
     */
    public static final String LOCATION_LIST_FILE = "location_list.json";
    public static final String JSON_EXTENSION = ".json";

    public static final String NAME_CURRENT_KEY = "name_current";

    public static final int ENTRY_LIMIT = 32;
    public static final int ITEM_LIMIT = 35;
    public static final int LIST_PAGE_LIMIT = 50;
    public static final int PAGE_SIZE = 16;
    public static final int UNSET_ID = -1;

    public static final int ICON_COUNT = 8;
    /**
     * Scope codes run from 0 to 4 without gaps, and SCOPE_NONE equals the 0 an int field starts
     * with.
     */
    public static final int SCOPE_NONE = 0;
    public static final int SCOPE_LOCAL = 1;
    public static final int SCOPE_GLOBAL = 2;
    public static final int SCOPE_CUSTOM = 3;
    public static final int SCOPE_EXTRA = 4;
    public static final int DIRECTION_NONE = 0;
    /**
     * 1,200,000 ms is 20 × 60 × 1000 and 1,800,000 ms is 30 × 60 × 1000, so the cache span ends
     * 600,000 ms before the refresh interval does.
     */
    public static final long CACHE_DURATION_MS = 1200000; // 20 minutes.
    public static final long REFRESH_INTERVAL_MS = 1800000; // 30 minutes.


    /**
     * State codes run from 0 to 5; an int field that is never assigned reads 0 and so counts as
     * STATE_NONE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_RETRY = 4;
    public static final int STATE_CANCELLED = 5;


    public static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * HOUR_CYCLE and HOURS_PER_DAY hold the same value, 24.
     */
    public static final int HOUR_CYCLE = 24;
    public static final int MONTHS_PER_YEAR = 12;
    public static final int DAYS_PER_WEEK = 7;

    public static final int HOURS_VISIBLE = 6;
    public static final int HOURS_PER_VIEW = 20;
    public static final int DAYS_VISIBLE = 30;
    public static final int GRID_COLUMNS = 4;
    public static final int DAILY_FORECAST_COUNT = 11;
    public static final int HOURLY_FORECAST_COUNT = 12;
    public static final int HOURS_PER_DAY = 24;
    public static final int FORECAST_DAYS = 30;

    public static final String NAME_TEXT_KEY = "name_text";
    public static final String UPDATE_IMAGE_KEY = "update_image";
    public static final String POSITION_THEMES_KEY = "position_themes";

    public static final String ACTION_THEMES_RESET = "themes_reset";

    public static final String FEEDBACK_EMAIL = "support@app.example";

    public static final String TEMPERATURE_KEY = "temperature";
    public static final String TEMP_CURRENT_KEY = "temp_current";
    public static final int CHART_POINTS = 20;
    public static final String ACTION_LOCATION_SEARCH = "Location_model_search";
    public static final String POSITION_DAILY = "Position_daily";
    public static final String POSITION_HOUR = "Position_hour";
    public static final String TIME_ZONE_KEY = "time_zone";
    public static final int STATUS_SUCCESS = 0;
    public static final String TIME_ZONE_CURRENT_KEY = "time_zone_current";
}
