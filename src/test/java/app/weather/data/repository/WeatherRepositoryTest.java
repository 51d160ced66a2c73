/*
 * Checks WeatherRepository's helpers: time formatting in a location's zone, and reading the cached
 * current, hourly and daily files back into models. The cache test fetches each URL from the
 * server run by WeatherApiRule and writes the body under the file name the repository reads. It
 * then compares model fields with the JSON. Each assert pairs a JSON value with the model field
 * the reader stores it in, under the field names as they stand.
 */
package app.weather.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.weather.model.ForecastBase;
import app.weather.model.WeatherBase;
import app.weather.model.WeatherInfo;
import app.weather.util.Prefs;
import app.weather.util.WeatherUtils;

import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherapi.WeatherApiRule;

@RunWith(RobolectricTestRunner.class)
public class WeatherRepositoryTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Starts the weather server before each test and stops it after.
     */
    @Rule
    public final WeatherApiRule server = new WeatherApiRule();

    /** Fetches url from the stand-in server, saves the body as the cache file name and returns it. */
    private String cache(String name, String url) throws Exception {
        String body = WeatherRepository.fetchUrl(url);
        // Writes into getDataDir, the folder the readers look in, so the file name alone decides
        // which reader sees the body.
        try (FileWriter out = new FileWriter(new File(WeatherRepository.getDataDir(ctx), name))) {
            out.write(body);
        }
        return body;
    }

    /** Zone from an API date-time, pattern from the clock setting, as HomeFragment2 and the adapters do. */
    @Test
    public void formatsInTheLocationZoneInBothClockFormats() {
        long at = 1622530800L; // 2021-06-01 07:00 UTC
        // The zone comes from the date-time's offset: +07:00 and -04:00 turn the same instant into
        // 14:00 and 03:00.
        String hanoi = WeatherRepository.toTimeZoneId("2021-06-01T14:00:00+07:00");
        String newYork = WeatherRepository.toTimeZoneId("2021-06-01T03:00:00-04:00");
        // MyApplication's first run sets the 24 h clock.
        assertEquals("14:00", WeatherRepository.formatTime(hanoi, at, WeatherUtils.getTimeFormat()));
        assertEquals("03:00", WeatherRepository.formatTime(newYork, at, WeatherUtils.getTimeFormat()));

        // Switching to the 12-hour setting changes the pattern getTimeFormat returns, so 14:00
        // becomes 02:00 PM.
        Prefs.getInstance().putBoolean2(Prefs.IS_24H_FORMAT, false);
        assertEquals("02:00 PM", WeatherRepository.formatTime(hanoi, at, WeatherUtils.getTimeFormat()));
        // The hour keeps two digits in 12-hour form too.
        assertEquals("03:00 AM", WeatherRepository.formatTime(newYork, at, WeatherUtils.getTimeFormat()));
    }

    @Test
    public void readsCachedFilesInTheApiShape() throws Exception {
        // Uses the same language code as the repository, so the URLs match what the app requests.
        String lang = WeatherRepository.getLanguageCode(ctx);
        JSONObject current = new JSONArray(cache("home_current.json",
                ctx.getString(R.string.current_weather_condition, "353412", "YOUR_API_KEY", lang, "true"))).getJSONObject(0);
        JSONArray hours = new JSONArray(cache("home_hourly.json",
                ctx.getString(R.string.url_hourly_forecast, "24", "353412", "YOUR_API_KEY", lang, "true")));
        JSONArray days = new JSONObject(cache("home_daily.json",
                ctx.getString(R.string.url_daily_forecast, "353412", "YOUR_API_KEY", lang, "true"))).getJSONArray("DailyForecasts");

        WeatherInfo info = WeatherRepository.getCurrentWeather(ctx);
        JSONObject range = current.getJSONObject("TemperatureSummary").getJSONObject("Past24HourRange");
        assertEquals(current.getInt("WeatherIcon"), info.iconCode);
        // The reader puts the metric temperature in the field named pressure; below it, the
        // past-24-hour minimum goes in minTemp, the maximum in precipitation and UVIndex in
        // windDirection.
        assertEquals(current.getJSONObject("Temperature").getJSONObject("Metric").getDouble("Value"), info.pressure, 0);
        assertEquals(range.getJSONObject("Minimum").getJSONObject("Metric").getDouble("Value"), info.minTemp, 0);
        assertEquals(range.getJSONObject("Maximum").getJSONObject("Metric").getDouble("Value"), info.precipitation, 0);
        assertEquals(current.getInt("UVIndex"), info.windDirection);

        List<ForecastBase> hourly = WeatherRepository.getHourlyList(ctx);
        assertEquals(hours.length(), hourly.size());
        JSONObject lastHour = hours.getJSONObject(hours.length() - 1);
        // Checking the last hour shows the whole array was read, in order.
        assertEquals(lastHour.getLong("EpochDateTime"), hourly.get(hours.length() - 1).timestamp);
        assertEquals(lastHour.getJSONObject("Temperature").getDouble("Value"), hourly.get(hours.length() - 1).tempMax, 0);

        List<WeatherBase> daily = WeatherRepository.getDailyList(ctx);
        assertEquals(days.length(), daily.size());
        JSONObject temps = days.getJSONObject(1).getJSONObject("Temperature");
        // Each day's minimum goes in latitude and its maximum in longitude.
        assertEquals(temps.getJSONObject("Minimum").getDouble("Value"), daily.get(1).latitude, 0);
        assertEquals(temps.getJSONObject("Maximum").getDouble("Value"), daily.get(1).longitude, 0);
    }

    @Test
    public void missingOrEmptyCacheFilesReadAsNothing() throws Exception {
        // Before any file exists, each reader returns null rather than an empty model or list.
        assertNull(WeatherRepository.getCurrentWeather(ctx));
        assertNull(WeatherRepository.getHourlyList(ctx));
        assertNull(WeatherRepository.getDailyList(ctx));
        for (String name : new String[] {"home_current.json", "home_hourly.json", "home_daily.json"}) {
            new File(WeatherRepository.getDataDir(ctx), name).createNewFile();
        }
        // Empty files also read as null rather than raising an error.
        assertNull(WeatherRepository.getCurrentWeather(ctx));
        assertNull(WeatherRepository.getHourlyList(ctx));
        assertNull(WeatherRepository.getDailyList(ctx));
    }
}
