package app.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import weatherapi.WeatherApiServer;

/**
 * Plays the device around the app for the home-screen tests: the weather server on loopback,
 * WeatherService created, bound and started as Android would, the platform's location fixes and
 * geocoder answer, and the main looper.
 */
public class HomeHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final LocationManager locationManager = app.getSystemService(LocationManager.class);
    private WeatherApiServer server;
    private WeatherService service;
    private Location fix;

    public void start() throws Exception {
        DeviceGeocoder.places = Collections.emptyList();
        server = new WeatherApiServer(WeatherApiServer.DEFAULT_PORT);
        server.start();
        service = Robolectric.buildService(WeatherService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WeatherService.class), service.onBind(null));
    }

    public void stop() {
        server.stop();
    }

    /** The device's position from now on (the GPS keeps reporting it), and its geocoded place. */
    public void fixAt(double latitude, double longitude, String city) {
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        Address address = new Address(Locale.US);
        address.setLocality(city);
        address.setCountryName("Country");
        DeviceGeocoder.places = Collections.singletonList(address);
    }

    /** The device's geocoder backend: answers every reverse lookup with the place set by fixAt. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> places = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    /** MainActivity as SplashActivity starts it. */
    public MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /** Runs the main looper, started services and location fixes until done or 30 s. */
    public void pumpUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            if (fix != null) {
                fix.setTime(System.currentTimeMillis());
                shadowOf(locationManager).simulateLocation(fix);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    /** The home page (pager page 0) once current, hourly, daily and sun data are all shown. */
    public HomeFragment2 loadedPage(MainActivity main) throws Exception {
        pumpUntil(() -> main.findViewById(R.id.layout_loading).getVisibility() == View.GONE
                && !text(HomeFragment.getPage(0), R.id.tv_sunrise_number).isEmpty());
        return HomeFragment.getPage(0);
    }

    public static String text(HomeFragment2 page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
