package app.weather.data.repository;

import android.content.Context;

import app.weather.fetch.WeatherDailyLoader;
import app.weather.fetch.WeatherHourlyLoader;
import app.weather.fetch.WeatherLoader;
import app.weather.model.ForecastBase;
import app.weather.model.WeatherBase;
import app.weather.model.WeatherInfo;
import app.weather.util.WeatherUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for time zones, the weather API and the cached home weather files
 * (home_current.json, home_hourly.json, home_daily.json in getDataDir, holding the API responses
 * as received). The readers fill the models the way the widgets and the notification read them:
 * WeatherInfo.pressure is the current temperature, minTemp/precipitation the day's min/max.
 */
public class WeatherRepository {

    /**
     * Formats epoch seconds in the given zone id; a null zone formats in the device zone.
     */
    public static String formatTime(String zoneId, long epochSeconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (zoneId != null) {
            format.setTimeZone(TimeZone.getTimeZone(zoneId));
        }
        return format.format(new Date(epochSeconds * 1000L));
    }

    public static String formatCurrentTime(String zoneId, String pattern) {
        return formatTime(zoneId, getCurrentTimeMillis(zoneId) / 1000L, pattern);
    }

    /**
     * An instant is the same in every zone, so this is the epoch time in milliseconds; the zone
     * only matters when it is formatted.
     */
    public static long getCurrentTimeMillis(String zoneId) {
        return System.currentTimeMillis();
    }

    /**
     * Turns an API date-time such as "2021-06-01T14:00:00+07:00" into the zone id "GMT+07:00".
     */
    public static String toTimeZoneId(String dateTime) {
        return "GMT" + dateTime.substring(dateTime.length() - 6);
    }

    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Blocking GET; returns the response body. A failed connection or an error status throws.
     */
    public static String fetchUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return readText(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    public static File getDataDir(Context context) {
        return context.getFilesDir();
    }

    public static String readFileText(String path) throws IOException {
        return readText(new FileInputStream(path));
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The file's text, or null when it is missing or unreadable.
     */
    private static String readCache(Context context, String name) {
        File file = new File(getDataDir(context), name);
        if (!file.exists()) {
            return null;
        }
        try {
            return readFileText(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The home current conditions (first element of the cached array), or null when there are
     * none. The field meanings are those of WeatherNotifier's parser: pressure is the temperature,
     * minTemp and precipitation the 24 h min and max, humidity the real-feel temperature,
     * uvIndex the wind speed in km/h and windDirection the UV index.
     */
    public static WeatherInfo getCurrentWeather(Context context) {
        String text = readCache(context, "home_current.json");
        if (text == null) {
            return null;
        }
        try {
            JSONObject current = new JSONArray(text).getJSONObject(0);
            JSONObject range = current.getJSONObject("TemperatureSummary").getJSONObject("Past24HourRange");
            WeatherInfo info = new WeatherInfo();
            info.iconCode = current.getInt("WeatherIcon");
            info.description = current.getString("WeatherText");
            info.pressure = parseTemperature(current, "Temperature");
            info.minTemp = parseTemperature(range, "Minimum");
            info.precipitation = parseTemperature(range, "Maximum");
            info.humidity = parseTemperature(current, "RealFeelTemperature");
            info.uvIndex = (int) parseTemperature(current.getJSONObject("Wind"), "Speed");
            info.windDirection = current.getInt("UVIndex");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The cached home hourly forecast as the hourly loader parses it (tempMax is the hour's
     * temperature, dayIndex and dayCode the rain and snow probabilities), or null when there is none.
     */
    public static List<ForecastBase> getHourlyList(Context context) {
        return readList(context, "home_hourly.json", WeatherHourlyLoader::parseHours);
    }

    /**
     * The cached home daily forecast as the daily loader parses it (latitude and longitude are the
     * day's min and max temperature, startIndex the day's rain probability), or null when there is none.
     */
    public static List<WeatherBase> getDailyList(Context context) {
        return readList(context, "home_daily.json", WeatherDailyLoader::parseDays);
    }

    private static <T> List<T> readList(Context context, String name, WeatherLoader.Parser<List<? extends T>> parser) {
        String text = readCache(context, name);
        if (text == null) {
            return null;
        }
        try {
            List<T> list = new ArrayList<>(parser.parse(text));
            return list.isEmpty() ? null : list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The drawable "icon_weather_<code>" for an API icon number; callers always pass false for the
     * flag.
     */
    public static int getWeatherIcon(Context context, int code, boolean flag) {
        return WeatherUtils.getWeatherIconRes(context, code);
    }

    /**
     * Reads obj[key].Metric.Value, the metric value of an API measurement.
     */
    public static double parseTemperature(JSONObject obj, String key) throws JSONException {
        return obj.getJSONObject(key).getJSONObject("Metric").getDouble("Value");
    }
}
