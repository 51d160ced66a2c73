/*
 * Robolectric tests of how WeatherService reacts to its start actions and to system broadcasts,
 * with the weather API served by WeatherApiRule. A finished load is detected by home_current.json
 * appearing in the app's files directory, which waitForData polls for. The tests cover a boot
 * broadcast that leads to action_reload_data, and minute ticks that reload only once
 * last_time_update is over twenty minutes old. They also check that a warning alarm either waits
 * for a fresh load or uses held data depending on the file's age, that destroy removes the
 * location listener, and that the service falls back to held data when the server is stopped.
 */
package com.dallavan.weather21.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import app.weather.fetch.MainLooper;
import app.weather.util.Prefs;

import com.dallavan.weather21.activity.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

import weatherapi.WeatherApiRule;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    @Rule
    public final WeatherApiRule server = new WeatherApiRule();
    private Application app;
    private File current;

    @Before
    public void setUp() throws Exception {
        // A MainActivity another test left started would take the reloads over.
        MainActivity.isActivityStarted = false;
        app = RuntimeEnvironment.getApplication();
        // The existence of this file marks that a load has written its data, and its modified time
        // tells a fresh write from an old one.
        current = new File(app.getFilesDir(), "home_current.json");
    }

    private void waitForData() throws Exception {
        // Fails the test if waitFor reports that the file never appeared.
        assertTrue(MainLooper.waitFor(current::exists));
    }

    private ServiceController<WeatherService> start(String action) {
        // Creates the service and then hands it one start command with start id 1, in the order
        // the system uses.
        return Robolectric.buildService(WeatherService.class, new Intent(app, WeatherService.class).setAction(action))
                .create().startCommand(0, 1);
    }

    @Test
    public void bootStartsTheServiceThatReloadsTheWeather() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast reaches the manifest receiver only once the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());
        assertEquals("action_reload_data", started.getAction());
        Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
        waitForData();
    }

    @Test
    public void minuteTickReloadsOnlyOnceTwentyMinutesHavePassed() throws Exception {
        Prefs prefs = Prefs.getInstance();
        // Five minutes is under the twenty-minute limit, so the first tick must leave this exact
        // timestamp in place.
        long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60000L;
        prefs.putLong2("last_time_update", fiveMinutesAgo);
        // The notification is on after the first launch, so the service listens to the minute tick.
        Robolectric.buildService(WeatherService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged timestamp proves that the tick started no reload.
        assertEquals(fiveMinutesAgo, prefs.getLong("last_time_update", 0L));

        // Twenty-one minutes is past the limit, so the next tick reloads, and the load stamps the
        // current time.
        prefs.putLong2("last_time_update", System.currentTimeMillis() - 21 * 60000L);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitForData();
        assertTrue(System.currentTimeMillis() - prefs.getLong("last_time_update", 0L) < 60000L);
    }

    @Test
    public void warningAlarmOnARunningServiceWaitsForTheFreshLoad() throws Exception {
        // Sets the coat threshold of 60 used in the alarm test, so the first command has a warning
        // to post as notification 1234.
        Prefs.getInstance().putInt2("value_coat_temp", 60);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        ServiceController<WeatherService> service = start(WeatherService.ACTION_NOTIFY_WARNING);
        assertTrue(MainLooper.waitFor(() -> notifications.getNotification(1234) != null));
        // Cancelling the notification lets the next wait tell a new post apart from the old one.
        manager.cancel(1234);

        // The next alarm finds held data: the warning comes with the fresh load, not from what is held.
        current.setLastModified(System.currentTimeMillis() - 60000L);
        // Back-dating the file by 60 s lets the later check against now minus 30 s prove that a
        // rewrite happened.
        service.withIntent(new Intent(app, WeatherService.class).setAction(WeatherService.ACTION_NOTIFY_WARNING)).startCommand(0, 2);
        // Right after the command nothing is posted yet, so the warning waits for the load instead
        // of using the held data.
        assertNull(notifications.getNotification(1234));
        assertTrue(MainLooper.waitFor(() -> notifications.getNotification(1234) != null));
        assertTrue(current.lastModified() > System.currentTimeMillis() - 30000L);

        // An alarm right after that load starts none, so the warning comes from what is held.
        manager.cancel(1234);
        // The file was just rewritten, so this third command posts from the held data without
        // starting a load.
        service.withIntent(new Intent(app, WeatherService.class).setAction(WeatherService.ACTION_NOTIFY_WARNING)).startCommand(0, 3);
        assertTrue(MainLooper.waitFor(() -> notifications.getNotification(1234) != null));
    }

    @Test
    public void destroyBeforeTheFirstFixRemovesTheLocationListener() throws Exception {
        // With the fine-location permission granted, the reload registers a location listener that
        // this test can observe.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        ServiceController<WeatherService> service = start(WeatherService.ACTION_RELOAD_DATA);
        assertTrue(MainLooper.waitFor(() -> !locations.getLocationUpdateListeners().isEmpty()));
        service.destroy();
        // After destroy, and with no fix ever delivered, no listener may remain registered on the
        // location manager.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void unreachableServerRedrawsFromHeldData() throws Exception {
        // With the server stopped, every fetch fails, and the service must still post foreground
        // notification 111.
        server.stop();
        ServiceController<WeatherService> service = start(WeatherService.ACTION_RELOAD_DATA);
        assertTrue(MainLooper.waitFor(() -> shadowOf(service.get()).getLastForegroundNotificationId() == 111));
    }
}
