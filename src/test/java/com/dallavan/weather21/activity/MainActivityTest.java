/*
 * Runs MainActivity from launch on Robolectric through HomeHost, with its geocoder shadow
 * installed. host.start and host.stop bracket each test, and one test calls host.stop mid-run so
 * later lookups fail. Most tests cover how the home location is found: a platform fix with
 * permission, IP lookup when permission is denied or the location switch is declined, the offline
 * dialog, a failed IP lookup, and a cached home model without a key. The rest check the minute
 * tick, the back-to-exit dialog, and that leaving releases the service binding and the location
 * listeners.
 */
package com.dallavan.weather21.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static app.home.HomeHost.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.home.HomeFragment2;
import app.home.HomeHost;
import app.weather.util.Prefs;
import app.weather.util.WeatherUtils;
import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeHost.DeviceGeocoder.class)
public class MainActivityTest {
    /**
     * JUnit makes a fresh test instance per test, so each test gets its own host.
     */
    private final HomeHost host = new HomeHost();

    @Before
    public void setUp() throws Exception {
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void platformFixShowsTheHomePageForThatPlace() throws Exception {
        // With the permission granted, MainActivity can use the platform fix set on the next line.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.fixAt(21.03, 105.85, "Hanoi");
        MainActivity main = host.launch();
        // loadedPage gives the home page once it has loaded.
        HomeFragment2 page = host.loadedPage(main);

        // 353412 is the key the server returns for this place, the same key
        // LocationManagementActivityTest uses for Hanoi.
        assertEquals("353412", page.getLocationModel().getLocationKey());
        assertTrue(text(main, R.id.text_location).startsWith("Hanoi"));
        assertTrue(text(page, R.id.tv_weather_number).matches("-?\\d+°"));
        assertFalse(text(page, R.id.tv_weather).isEmpty());
        // 24 hourly rows and 10 daily rows are expected from the served forecast.
        assertEquals(24, ((RecyclerView) page.requireView().findViewById(R.id.rv_hourly)).getAdapter().getItemCount());
        assertEquals(10, ((RecyclerView) page.requireView().findViewById(R.id.rv_daily)).getAdapter().getItemCount());
        // The day label is a three-letter day followed by a two-digit date in parentheses, such as
        // "Mon (05/01)"; the next day's label must differ.
        assertTrue(text(page, R.id.tv_day1).matches("\\w{3} \\(\\d\\d/\\d\\d\\)"));
        assertNotEquals(text(page, R.id.tv_day1), text(page, R.id.tv_day2));
        assertTrue(text(page, R.id.tv_temp_day1_min_max).matches("-?\\d+° / -?\\d+°"));
        assertEquals(20, ((LineChart) page.requireView().findViewById(R.id.chart_daily)).getLineData().getEntryCount());
        assertTrue(text(page, R.id.tv_sunrise_number).matches("\\d\\d:\\d\\d"));
        assertTrue(text(page, R.id.tv_moonrise_number).matches("\\d\\d:\\d\\d"));
        // First launch: once everything is in, the name dialog is offered.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ed_your_name));
    }

    /** MainActivity launched with the location permission denied, showing the dialog that follows. */
    private MainActivity launchDenyingLocation() throws Exception {
        MainActivity main = host.launch();
        // This is the permission request MainActivity made on launch; it is answered below as
        // denied.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denial is followed by a dialog, which callers act on.
        host.pumpUntil(() -> ShadowDialog.getLatestDialog() != null);
        return main;
    }

    @Test
    public void deniedPermissionFallsBackToTheIpLookup() throws Exception {
        MainActivity main = launchDenyingLocation();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the dialog leads to an IP-based lookup, which still fills the page and the
        // location title.
        HomeFragment2 page = host.loadedPage(main);

        assertTrue(text(page, R.id.tv_weather_number).matches("-?\\d+°"));
        assertFalse(text(main, R.id.text_location).isEmpty());
    }

    @Test
    public void noProviderOnFallsBackToTheIpLookup() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted but GPS is off, so the page cannot get a fix.
        shadowOf(host.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = host.launch();
        // Waits for the page's IntentSender request to switch location on.
        host.pumpUntil(() -> shadowOf(main).getLastIntentSenderRequest() != null);
        // The page asks to switch location on; the user declines.
        main.onActivityResult(7604, Activity.RESULT_CANCELED, null);
        HomeFragment2 page = host.loadedPage(main);

        assertTrue(text(page, R.id.tv_weather_number).matches("-?\\d+°"));
        assertFalse(text(main, R.id.text_location).isEmpty());
    }

    @Test
    public void offlineLaunchShowsTheNetworkDialog() throws Exception {
        // With no active network, launch must show the network dialog.
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = host.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.network_not_found),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button opens the Wi-Fi settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void minuteTickRefreshesTheDate() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.fixAt(1.29, 103.85, "Singapore");
        MainActivity main = host.launch();
        TextView date = host.loadedPage(main).requireView().findViewById(R.id.tv_date);
        // Clears the date so the refresh after the broadcast can be seen.
        date.setText("");

        // A TIME_TICK broadcast must refill the date.
        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.pumpUntil(() -> date.length() > 0);
        // Expected format is like "Mon, Jan 5 14:03".
        assertTrue(date.getText().toString().matches("\\w{3}, \\w{3} \\d+ \\d\\d:\\d\\d"));
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = host.launch();

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The first back press only shows the exit dialog; the screen finishes only after
        // btn_exit.
        assertFalse(main.isFinishing());
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedIpLookupEndsLoadingAndReportsNoData() throws Exception {
        MainActivity main = launchDenyingLocation();
        Dialog permission = ShadowDialog.getLatestDialog();
        // Stopping the host before declining makes the IP lookup fail.
        host.stop();
        ((AlertDialog) permission).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits for a new dialog to replace the permission one.
        host.pumpUntil(() -> ShadowDialog.getLatestDialog() != permission);

        // Loading is hidden and the new dialog's title reports no data.
        assertEquals(View.GONE, main.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(main.getString(R.string.title_no_data),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void recentHomeModelWithoutKeyTakesAFreshFixAndStampsIt() throws Exception {
        // Cached home model at Hanoi with an empty location key.
        LocationModel cached = new LocationModel(21.03, 105.85);
        cached.setLocationKey("");
        cached.setKey(HomeFragment2.HOME_TAB);
        cached.name = "Hanoi";
        cached.timeZoneId = "Asia/Ho_Chi_Minh";
        // A timestamp 10 seconds old makes the cached model recent.
        long before = System.currentTimeMillis() - 10000;
        Prefs.getInstance().putString2("home_location_model", WeatherUtils.toJson(cached));
        Prefs.getInstance().putLong2("last_time_get_home_location", before);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.fixAt(21.03, 105.85, "Hanoi");
        MainActivity main = host.launch();
        // The timestamp changing shows a fresh fix was taken despite the recent cache.
        host.pumpUntil(() -> Prefs.getInstance().getLong("last_time_get_home_location", 0) != before);

        assertNotEquals(before, Prefs.getInstance().getLong("last_time_get_home_location", 0));
        // The fresh fix supplies the key the cached model lacked.
        assertEquals("353412", host.loadedPage(main).getLocationModel().getLocationKey());
    }

    @Test
    public void leavingReleasesTheServiceBindingAndLocationUpdates() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(host.app, MainActivity.class)).setup();
        // Setup leaves location listeners registered, so their removal below is observable.
        assertFalse(shadowOf(host.locationManager).getLocationUpdateListeners().isEmpty());
        // The service goes away while the screen is shown; the binding itself stays until unbound.
        ServiceConnection connection = shadowOf(host.app).getBoundServiceConnections().get(0);
        // Simulates the service going away on its own.
        connection.onServiceDisconnected(new ComponentName(host.app, WeatherService.class));

        // Stopping releases the binding, and destroy then removes the location listeners.
        controller.pause().stop();
        assertTrue(shadowOf(host.app).getBoundServiceConnections().isEmpty());
        controller.destroy();
        assertTrue(shadowOf(host.locationManager).getLocationUpdateListeners().isEmpty());
    }
}
