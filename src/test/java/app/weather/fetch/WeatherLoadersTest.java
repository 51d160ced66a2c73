/*
 * Runs the weather loaders against the server from WeatherApiRule and checks what reaches the
 * callbacks. The tests cover a geoposition lookup, current, hourly and daily data for two cities
 * at once, a city search, and the failure path with the server stopped. Loaders answer on the main
 * looper after a background call, so each test starts them and then runs MainLooper.waitFor, which
 * idles the looper every 20 ms for up to 10 s. Results are held in one-element arrays or a
 * Recorder, since lambdas and anonymous classes can only capture effectively final locals.
 */
package app.weather.fetch;

import static app.weather.fetch.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.data.api.fetch.LocationFetcher;
import app.weather.data.repository.WeatherRepository;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.WeatherCallback;
import app.weather.model.DetailedWeather;
import app.weather.model.ForecastBase;
import app.weather.model.HourlyForecast;
import app.weather.model.WeatherBase;
import app.weather.model.WeatherInfo;

import com.bstech.weatherlib.models.LocationModel;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherapi.WeatherApiRule;

@RunWith(RobolectricTestRunner.class)
public class WeatherLoadersTest {

    @Rule
    public final WeatherApiRule server = new WeatherApiRule();
    private Context ctx;

    /** Records what the loaders deliver. */
    static class Recorder implements WeatherCallback {
        WeatherInfo info;
        List<ForecastBase> hours;
        List<WeatherBase> days;
        List<DetailedWeather> details;

        public void onWeatherInfo(WeatherInfo weatherInfo, LocationModel location) { info = weatherInfo; }
        public void onForecastList(List<ForecastBase> list, LocationModel location) { hours = list; }
        public void onWeatherBaseList(List<WeatherBase> list, LocationModel location) { days = list; }
        public void onDetailedWeather(List<DetailedWeather> list, LocationModel location) { details = list; }
        /**
         * The two HourlyForecast callbacks are ignored; the tests use only the four above.
         */
        public void onHourlyList(List<HourlyForecast> list, LocationModel location) { }
        public void onDailyList(List<HourlyForecast> list, LocationModel location) { }
    }

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void geopositionResolvesKeyNameAndZone() throws Exception {
        LocationModel[] loaded = new LocationModel[1];
        // Starts from latitude and longitude only, and the loader fills in the key, name and zone.
        WeatherLoader.loadWeather(ctx, new LocationModel(21.0, 105.8), new WeatherLoader.LoadCallback() {
            public void onSuccess(LocationModel model) { loaded[0] = model; }
            public void onFailure() { }
        });
        // waitFor returns after 10 s even if nothing arrived, so the assertNotNull below reports a
        // timeout as a clear failure.
        waitFor(() -> loaded[0] != null);
        assertNotNull(loaded[0]);
        assertEquals("353412", loaded[0].getLocationKey());
        assertEquals("Hanoi", loaded[0].name);
        assertEquals("Asia/Ho_Chi_Minh", loaded[0].timeZoneId);
    }

    @Test
    public void currentHourlyAndDailyReachTheRegisteredCallbackPerCity() throws Exception {
        Recorder singapore = new Recorder();
        Recorder reykjavik = new Recorder();
        // ListenerRegistry is one shared instance, so each recorder is registered under the same
        // id its LocationModel carries, and that shared id is how results reach the right
        // recorder.
        ListenerRegistry.getInstance().registerListener(singapore, "test-sg");
        ListenerRegistry.getInstance().registerListener(reykjavik, "test-rk");
        LocationModel sg = new LocationModel("300597", null, "test-sg", 0);
        // The last argument is 0 for Singapore and 1 for Reykjavik; the file checks below show
        // that the model with 0 is the one saved under the home_ names.
        LocationModel rk = new LocationModel("190390", null, "test-rk", 1);
        // Both cities' loads are in flight together, so the checks show that results do not cross
        // between callbacks.
        for (LocationModel model : new LocationModel[]{sg, rk}) {
            WeatherCurrentLoader.loadCurrentWeather(ctx, model);
            WeatherHourlyLoader.loadHourlyForecasts(ctx, model, false);
            WeatherDailyLoader.loadDailyDetails(ctx, model, false);
            WeatherDailyLoader.loadDailyForecasts(ctx, model, false);
        }
        // Waits for all eight deliveries, two of each kind.
        waitFor(() -> singapore.details != null && reykjavik.details != null && singapore.info != null
                && reykjavik.info != null && singapore.hours != null && reykjavik.hours != null
                && singapore.days != null && reykjavik.days != null);

        assertNotEquals(singapore.info.temperature, reykjavik.info.temperature, 0.0);
        // Coming from the loader, pressure holds a real pressure reading above 900.
        assertTrue(singapore.info.pressure > 900);
        assertNotEquals(singapore.info.name, reykjavik.info.name);
        assertEquals(24, singapore.hours.size());
        assertNotEquals(singapore.hours.get(0).tempMax, reykjavik.hours.get(0).tempMax, 0.0);
        assertEquals(10, singapore.days.size());
        assertNotEquals(singapore.days.get(0).longitude, reykjavik.days.get(0).longitude, 0.0);
        assertNotEquals(singapore.details.get(0).sunrise, reykjavik.details.get(0).sunrise);
        // Sunset after sunrise on the first day shows the two times were not swapped.
        assertTrue(singapore.details.get(0).sunset > singapore.details.get(0).sunrise);

        File dir = ctx.getFilesDir();
        assertTrue(new File(dir, "home_current.json").exists());
        assertTrue(new File(dir, "home_hourly.json").exists());
        assertTrue(new File(dir, "home_daily.json").exists());
        // Reykjavik's current data is saved under its own key instead of the home_ name.
        assertTrue(new File(dir, "190390_current.json").exists());
        // The cache reader puts temperature in the pressure field, so this match shows
        // home_current.json holds Singapore's data.
        assertEquals(singapore.info.temperature, WeatherRepository.getCurrentWeather(ctx).pressure, 0.0);
        assertEquals(24, WeatherRepository.getHourlyList(ctx).size());
        assertEquals(10, WeatherRepository.getDailyList(ctx).size());
        // Removes the recorders from the shared registry so later loads do not deliver into them.
        ListenerRegistry.getInstance().unregisterListener("test-sg");
        ListenerRegistry.getInstance().unregisterListener("test-rk");
    }

    @Test
    public void citySearchReturnsMatchingLocations() throws Exception {
        Object[] result = new Object[1];
        // The listener keeps only the list of matches; the query and the interim flag are not
        // used.
        ListenerRegistry.getInstance().setDataListener((list, query, isInterim) -> result[0] = list);
        LocationFetcher.search(ctx, "new york");
        waitFor(() -> result[0] != null);
        // Cleared right after the answer arrives, so later searches do not write into result.
        ListenerRegistry.getInstance().clearDataListener();
        @SuppressWarnings("unchecked")
        List<LocationModel> found = (List<LocationModel>) result[0];
        // The search answers with exactly one match for "new york".
        assertEquals(1, found.size());
        assertEquals("349727", found.get(0).getLocationKey());
        assertTrue(found.get(0).name.startsWith("New York"));
        assertEquals("America/New_York", found.get(0).timeZoneId);
    }

    @Test
    public void stoppedServerReachesTheFailureBranch() throws Exception {
        // Stopping the server first makes every request fail.
        server.stop();
        boolean[] failed = new boolean[1];
        boolean[] succeeded = new boolean[1];
        WeatherLoader.loadWeather(ctx, new LocationModel(51.5, -0.1), new WeatherLoader.LoadCallback() {
            public void onSuccess(LocationModel model) { succeeded[0] = true; }
            public void onFailure() { failed[0] = true; }
        });
        Object[] searched = new Object[1];
        ListenerRegistry.getInstance().setDataListener((list, query, isInterim) -> searched[0] = list);
        LocationFetcher.search(ctx, "london");
        // Both the load failure and the search answer must arrive, because a failed search still
        // delivers a list.
        waitFor(() -> failed[0] && searched[0] != null);
        ListenerRegistry.getInstance().clearDataListener();
        assertTrue(failed[0]);
        assertFalse(succeeded[0]);
        // A failed search yields an empty list, not null.
        assertTrue(((List<?>) searched[0]).isEmpty());
    }
}
