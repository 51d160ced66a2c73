/*
 * Drives LocationHelper under Robolectric with a shadowed LocationManager and checks which
 * listener callback fires. Each test builds a helper on the activity, starts it, then idles the
 * main looper so that posted work runs before a location is simulated or a result is asserted. The
 * listener appends every delivered Location to received and counts onLocationUnavailable calls in
 * unavailable, and the assertions read only those two fields. setUp grants fine location
 * permission before each test; tests that need another state deny it or disable GPS first.
 */
package app.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private Activity activity;
    private ShadowLocationManager locationManager;
    /**
     * JUnit makes a new instance of the class for every test method, so this list and the counter
     * below start empty and at zero in each test.
     */
    private final List<Location> received = new ArrayList<>();
    private int unavailable;

    private final LocationHelper.LocationCallbackListener listener = new LocationHelper.LocationCallbackListener() {
        public void onLocationUnavailable() { unavailable++; }
        public void onLocationReceived(Location location) { received.add(location); }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the helper is given a
        // live, resumed activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow wraps the activity's LocationManager service, which lets tests inject
        // locations and switch providers on and off.
        locationManager = shadowOf((LocationManager) activity.getSystemService(LocationManager.class));
    }

    /**
     * Builds a GPS-provider Location at the given coordinates, stamped with the current wall-clock
     * time.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Runs every task queued on the main looper, so callbacks posted by the helper or the shadow
     * are delivered before the next step.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstPlatformFixReachesTheCallbackAndStopsUpdates() {
        new LocationHelper(activity, activity).setCallback(listener).start();
        idle();
        locationManager.simulateLocation(fix(48.85, 2.35));
        idle();
        // This second location comes after the first was delivered and must not reach the
        // listener: received keeps one entry, latitude 48.85.
        locationManager.simulateLocation(fix(40.71, -74.0));
        idle();
        assertEquals(1, received.size());
        assertEquals(48.85, received.get(0).getLatitude(), 1e-9);
        assertEquals(0, unavailable);
    }

    @Test
    public void startAfterThePermissionIsGrantedRequestsUpdates() {
        // The first start runs without permission. A second start on the same helper, after the
        // grant, must still register for updates, so the later simulated location arrives exactly
        // once.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHelper helper = new LocationHelper(activity, activity).setCallback(listener);
        helper.start();
        idle();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        helper.start();
        idle();
        locationManager.simulateLocation(fix(48.85, 2.35));
        idle();
        assertEquals(1, received.size());
    }

    @Test
    public void providersOffGoToTheSettingsFailureBranch() {
        // With GPS disabled, start takes the helper's settings-failure path.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A pending GPS request from the location list is consumed by the failure: no dialog, unavailable.
        Prefs.getInstance().putBoolean2(AppConstants.PREF_REQUEST_GPS, true);
        new LocationHelper(activity, activity).setCallback(listener).start();
        idle();
        assertEquals(1, unavailable);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertFalse(Prefs.getInstance().getBoolean(AppConstants.PREF_REQUEST_GPS, false));

        // The next failure prompts: the settings dialog opens under REQUEST_CHECK_SETTINGS.
        new LocationHelper(activity, activity).setCallback(listener).start();
        idle();
        // The dialog is opened for REQUEST_CHECK_SETTINGS while unavailable stays at 1, so
        // prompting does not itself report a failure.
        assertEquals(LocationHelper.REQUEST_CHECK_SETTINGS, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals(1, unavailable);

        // Without an activity no dialog can open: the failure is reported at once.
        new LocationHelper(null, activity).setCallback(listener).start();
        idle();
        assertEquals(2, unavailable);
        assertEquals(0, received.size());
    }
}
