/*
 * Drives the loaded home page through a HomeHost that serves weather data on loopback, reports GPS
 * positions and answers geocoder lookups. It checks pull-to-refresh, offline handling, the day
 * cards and a failed location path. Each test starts from a page already loaded for a position in
 * Singapore. A test then moves the position, cuts the network or stops the server, and triggers
 * the page. HomeHost.pumpUntil then re-sends the set position, runs the main looper and hands
 * started service intents to WeatherService until the condition holds or 30 s pass.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.weather.data.repository.WeatherRepository;
import app.weather.fetch.WeatherDailyLoader;
import app.weather.model.WeatherBase;
import com.dallavan.weather21.activity.MainActivity;
import com.forecast.weather.live.accurate.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeHost.DeviceGeocoder.class)
public class HomeFragment2Test {
    private final HomeHost host = new HomeHost();
    private HomeFragment2 page;
    private SwipeRefreshLayout refresh;

    @Before
    public void setUp() throws Exception {
        // Must run before launch: it starts the server and registers the created WeatherService,
        // so the activity's bindService reaches that instance.
        host.start();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The position is set before launch so the first place the page resolves is Singapore;
        // loadedPage then waits until the loading layout is gone and the sunrise text is filled.
        host.fixAt(1.29, 103.85, "Singapore");
        MainActivity main = host.launch();
        page = host.loadedPage(main);
        refresh = page.requireView().findViewById(R.id.sw_refresh);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The user pulls the page down. */
    private void pull() {
        // The spinner is set by hand because onRefresh is called directly below, not through a
        // drag gesture, so the tests can check that the page clears it.
        refresh.setRefreshing(true);
        // mListener is the field where SwipeRefreshLayout keeps the listener passed to
        // setOnRefreshListener, so this runs the page's own refresh handler.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    @Test
    public void pullToRefreshReloadsForTheCurrentPlace() throws Exception {
        assertEquals("300597", page.getLocationModel().getLocationKey());
        String singapore = HomeHost.text(page, R.id.tv_weather_number);
        // Only the reported position and the geocoder answer change; the page keeps showing
        // Singapore until the pull.
        host.fixAt(64.15, -21.94, "Reykjavik");

        pull();
        // Both parts are needed, because the key can change before the reload finishes and the
        // spinner is cleared.
        host.pumpUntil(() -> "190390".equals(page.getLocationModel().getLocationKey()) && !refresh.isRefreshing());
        assertEquals("190390", page.getLocationModel().getLocationKey());
        assertFalse(refresh.isRefreshing());
        // A different temperature text shows the page redrew with the new place's data rather than
        // only updating its model.
        assertNotEquals(singapore, HomeHost.text(page, R.id.tv_weather_number));
    }

    @Test
    public void aGeocoderWithNoBackendStillLetsThePullReload() throws Exception {
        host.fixAt(64.15, -21.94, "Reykjavik");
        // A device without a geocoder backend answers null rather than an empty list.
        HomeHost.DeviceGeocoder.places = null;

        pull();
        // The key still moves to the new place, so the reload does not depend on the geocoder
        // returning a list.
        host.pumpUntil(() -> "190390".equals(page.getLocationModel().getLocationKey()) && !refresh.isRefreshing());
        assertEquals("190390", page.getLocationModel().getLocationKey());
    }

    @Test
    public void offlinePullStopsTheSpinnerAndKeepsThePage() {
        String shown = HomeHost.text(page, R.id.tv_weather_number);
        // With no active network info the page sees no connection.
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        pull();
        // A plain idle is enough here, since nothing is awaited from the server; it runs the tasks
        // the pull posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());
        // No service intent was started, so no reload was requested.
        assertNull(shadowOf(host.app).peekNextStartedService());
        assertEquals(shown, HomeHost.text(page, R.id.tv_weather_number));
    }

    @Test
    public void dayCardsNameTheirDaysAsTheDailyListDoes() {
        // Position 1 is the second row of the daily list; findViewHolderForAdapterPosition only
        // finds rows already laid out, which the loaded page from setUp provides.
        View second = ((RecyclerView) page.requireView().findViewById(R.id.rv_daily)).findViewHolderForAdapterPosition(1).itemView;
        String day = ((TextView) second.findViewById(R.id.tv_day)).getText().toString();
        String date = ((TextView) second.findViewById(R.id.tv_date)).getText().toString();
        // The first day card shows the same day as that row, in the form "day (date)".
        assertEquals(day + " (" + date + ")", HomeHost.text(page, R.id.tv_day1));
    }

    @Test
    public void aOneDayForecastKeepsTheDayCardsAndTheirTapsReportNoData() throws Exception {
        String day1 = HomeHost.text(page, R.id.tv_day1);
        // The body comes straight from the server for the Singapore key, so the list below holds
        // real parsed data.
        String body = WeatherRepository.fetchUrl(page.getString(R.string.url_daily_forecast, "300597", "YOUR_API_KEY", "en", "true"));
        // Keeping only the first day leaves no entry for the day cards, and the assertions check
        // that the cards keep their text.
        page.onWeatherBaseList(new ArrayList<WeatherBase>(WeatherDailyLoader.parseDays(body).subList(0, 1)), page.getLocationModel());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day1, HomeHost.text(page, R.id.tv_day1));

        // Clears toasts left from loading, so the count covers only the two taps.
        ShadowToast.reset();
        page.requireView().findViewById(R.id.ln_day1).performClick();
        page.requireView().findViewById(R.id.ln_day2).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        // Both taps show the no-network message, and neither opens a detail screen.
        assertEquals(page.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.requireActivity()).getNextStartedActivity());
    }

    @Test
    public void aFailedIpLookupAfterTheGpsSettingsDialogDoesNotCrash() throws Exception {
        // An error nobody handles ends in the thread's uncaught-exception handler, which on a device ends the app.
        Throwable[] crash = new Throwable[1];
        // The handler goes on the current thread because Robolectric runs the main looper on the
        // test thread, so a crash inside a looper task lands here.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            shadowOf(host.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(host.locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            // With both providers off and the server stopped, no provider position is available
            // and the IP lookup fails.
            host.stop();

            // The page listens for this action after the GPS settings dialog.
            host.app.sendBroadcast(new Intent("key_request_setting_gps"));
            long end = System.currentTimeMillis() + 3000;
            // The 3 s limit is shorter than pumpUntil's own 30 s, so a run with no crash ends
            // early.
            host.pumpUntil(() -> crash[0] != null || System.currentTimeMillis() > end);
            assertNull(crash[0]);
        } finally {
            // Setting null puts the thread back on the default handler for later tests.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }
}
