/*
 * Gathers static helpers for a weather app: persisting saved locations, reverse geocoding, display
 * and network queries, and preference lookups. Saved locations round-trip through a JSON array in
 * the private file location_list.json: saveLocationList overwrites it, readLocationListFile
 * returns its raw text, and loadLocationList parses that text back into LocationModel objects
 * numbered by array order. toJson and locationFromJson handle a single location as a standalone
 * JSON object that also carries coordinates. Several helpers read or write the Prefs singleton,
 * which must be usable before they are called.
 */
package app.weather.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.core.ads.AdsManager;
import app.analytics.RemoteConfigHelper;

import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtils {

    public static final String APP_TAG = "Weather";

    /**
     * Relative paths joined with the platform separator, e.g. Weather/.temp on Android; callers
     * choose the base directory.
     */
    public static final String TEMP_FILE = APP_TAG + File.separator + ".temp";
    public static final String PHOTO_DIR = APP_TAG + File.separator + "Photo";

    /**
     * Uses the five keys that saveLocationList writes plus latitude and longitude; locationFromJson
     * reads them back, so a key renamed in one place breaks the round trip. Position is not stored.
     */
    public static String toJson(LocationModel weatherLocation) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("location_key", weatherLocation.getLocationKey());
        jsonObject.put("location_address", weatherLocation.name);
        jsonObject.put("time_zone", weatherLocation.timeZoneId);
        jsonObject.put("temperature", weatherLocation.temperature);
        jsonObject.put("location_listener_key", weatherLocation.getKey());
        jsonObject.put("latitude", weatherLocation.getLatitude());
        jsonObject.put("longitude", weatherLocation.getLongitude());
        return jsonObject.toString();
    }

    /**
     * Reverse geocodes using only the first matching address. The full name joins locality,
     * sub-admin area, admin area and country, each present part followed by a comma and space
     * except country, so a missing country leaves a trailing ", ". Example: Springfield, no
     * sub-admin area, Illinois, United States gives "Springfield, Illinois, United States", and
     * the city name becomes Illinois, since locality never feeds the city name. Returns null when
     * nothing is found or the lookup throws IOException.
     */
    public static String getLocationName(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Blocks the calling thread while the geocoder runs.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && !addresses.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();

                String city = addresses.get(0).getLocality();
                if (!TextUtils.isEmpty(city)) {
                    stringBuilder.append(city);
                    stringBuilder.append(", ");
                }

                // The city name prefers the sub-admin area, then the admin area
                String county = addresses.get(0).getSubAdminArea();
                String cityName = "";
                if (!TextUtils.isEmpty(county)) {
                    stringBuilder.append(county);
                    stringBuilder.append(", ");

                    cityName = county;
                }

                String state = addresses.get(0).getAdminArea();
                if (!TextUtils.isEmpty(state)) {
                    stringBuilder.append(state);
                    stringBuilder.append(", ");

                    if (cityName.isEmpty()) {
                        cityName = state;
                    }
                }

                String country = addresses.get(0).getCountryName();
                if (!TextUtils.isEmpty(country)) {
                    stringBuilder.append(country);
                }

                // Both prefs are written only on a successful lookup, so a failure keeps the
                // previously stored names.
                Prefs.getInstance().putString2("cur_location_name", stringBuilder.toString());
                Prefs.getInstance().putString2("cur_city_name", cityName);

                AppLog.logDebugTagged("xxx getLocationFromIpFinished5", cityName);

                return stringBuilder.toString();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the cached file named background; returns null when the file is missing or
     * unreadable, and BitmapFactory also yields null for data it cannot decode.
     */
    public static Bitmap loadBackground(Context context) {
        File cacheDir = context.getCacheDir();
        File fileBackground = new File(cacheDir, "background");
        try (FileInputStream fileInputStream = new FileInputStream(fileBackground)) {
            return BitmapFactory.decodeStream(fileInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a date-format pattern: 24-hour when is_24h_format is set, otherwise 12-hour with an
     * AM/PM marker.
     */
    public static String getTimeFormat() {
        boolean is24Format = Prefs.getInstance().getBoolean("is_24h_format", false);
        if (is24Format) {
            return "HH:mm";
        } else {
            return "hh:mm a";
        }
    }

    /**
     * Returns the file's text with line breaks dropped, which is harmless for the single-line
     * array saveLocationList writes. Returns an empty string on first run and null if reading
     * fails.
     */
    public static String readLocationListFile(Context context) {
        try {
            File file = new File(context.getFilesDir(), "location_list.json");
            // Creating the file when absent lets openFileInput, which opens the same file by name,
            // succeed before anything was ever saved.
            file.createNewFile();
            FileInputStream fileInputStream = context.openFileInput("location_list.json");
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String line;
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty list when the file is empty or unreadable. Because one try wraps the whole
     * loop, a malformed entry stops parsing there and the entries before it are still returned.
     * Coordinates are not read, as saveLocationList does not write them.
     */
    public static List<LocationModel> loadLocationList(Context context) {
        String json = readLocationListFile(context);
        List<LocationModel> weatherLocationList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    LocationModel weatherLocation = new LocationModel();
                    weatherLocation.setLocationKey(jsonObject.getString("location_key"));
                    weatherLocation.name = jsonObject.getString("location_address");
                    weatherLocation.timeZoneId = jsonObject.getString("time_zone");
                    weatherLocation.temperature = jsonObject.getDouble("temperature");
                    weatherLocation.setKey(jsonObject.getString("location_listener_key"));
                    // Positions are 1-based
                    weatherLocation.setPosition(i+1);
                    weatherLocationList.add(weatherLocation);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return weatherLocationList;
    }

    /**
     * Returns {width, height} in pixels from the default display, or {0, 0} without a context or
     * window manager.
     */
    public static int[] getScreenSize(Context context) {
        if (context == null) {
            return new int[] {0, 0};
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            return new int[] {width, height};
        } else {
            return new int[] {0, 0};
        }
    }

    /**
     * Linear scan; an empty array gives false.
     */
    public static boolean containsValue(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (id == ids[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each lookup passes true as its fallback, so with nothing stored the result is true; it is
     * false only when all six are stored as false. Evaluation stops at the first true flag.
     */
    public static boolean isAnyWeatherAlertEnabled() {
        Prefs prefs = Prefs.getInstance();
        return prefs.getBoolean("enable_umbrella", true) || prefs.getBoolean("enable_coat", true)
                || prefs.getBoolean("enable_high_temp", true) || prefs.getBoolean("enable_low_temp", true)
                || prefs.getBoolean("enable_uv", true) || prefs.getBoolean("enable_snow", true);
    }

    /**
     * Matches on the fully qualified class name among the services the ActivityManager reports.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when there is an active network that reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    /**
     * Looks up the drawable "icon_weather_<id>". getIdentifier returns 0 for an unknown name
     * rather than throwing, so icon_weather_1 stands in when the lookup finds nothing or throws.
     */
    public static int getWeatherIconRes(Context context, int id) {
        int iconRes = R.drawable.icon_weather_1;
        try {
            // For id 7 this looks up icon_weather_7 among this package's drawables.
            iconRes = context.getResources().getIdentifier("icon_weather_" + id, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconRes != 0 ? iconRes : R.drawable.icon_weather_1;
    }

    /**
     * Inverse of toJson. All seven keys must be present, since getString and getDouble throw
     * JSONException for a missing key, so an entry from location_list.json, which lacks
     * coordinates, cannot be read here. Position is left unset.
     */
    public static LocationModel locationFromJson(String locationJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(locationJson);
        LocationModel weatherLocation = new LocationModel();
        weatherLocation.setLocationKey(jsonObject.getString("location_key"));
        weatherLocation.name = jsonObject.getString("location_address");
        weatherLocation.timeZoneId = jsonObject.getString("time_zone");
        weatherLocation.temperature = jsonObject.getDouble("temperature");
        weatherLocation.setKey(jsonObject.getString("location_listener_key"));
        weatherLocation.setLatitude(jsonObject.getDouble("latitude"));
        weatherLocation.setLongitude(jsonObject.getDouble("longitude"));

        return weatherLocation;
    }

    /**
     * Passes the remote-config value time_to_show_full_ad, already narrowed to int, to
     * AdsManager.schedule.
     */
    public static void scheduleFullAd() {
        AdsManager.schedule(RemoteConfigHelper.getFullAdTime());
    }

    /**
     * Rewrites the whole file, since FileWriter truncates it; an empty list writes []. Positions
     * are not stored; loadLocationList renumbers entries by their order here.
     */
    public static void saveLocationList(Context context, List<LocationModel> weatherLocationList) {
        JSONArray jsonArray = new JSONArray();
        for (LocationModel weatherLocation : weatherLocationList) {
            // A location whose put throws, such as one with a NaN temperature, is left out while
            // the rest are still saved.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("location_key", weatherLocation.getLocationKey());
                jsonObject.put("location_address", weatherLocation.name);
                jsonObject.put("time_zone", weatherLocation.timeZoneId);
                jsonObject.put("temperature", weatherLocation.temperature);
                jsonObject.put("location_listener_key", weatherLocation.getKey());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        File file = new File(context.getFilesDir(), "location_list.json");
        try (Writer writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(jsonArray.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
