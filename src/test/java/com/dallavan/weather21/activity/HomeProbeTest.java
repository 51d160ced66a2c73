package com.dallavan.weather21.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.weather21.services.WeatherService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import weatherapi.WeatherApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeProbeTest {
    WeatherApiServer server;
    Application app;
    WeatherService service;

    @Before
    public void setUp() throws Exception {
        server = new WeatherApiServer(WeatherApiServer.DEFAULT_PORT);
        server.start();
        app = RuntimeEnvironment.getApplication();
        ServiceController<WeatherService> sc = Robolectric.buildService(WeatherService.class).create();
        service = sc.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherService.class), service.onBind(null));
    }

    @After
    public void tearDown() { server.stop(); }

    void pump(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("SERVICE " + i.getAction());
                service.onStartCommand(i, 0, 1);
            }
        }
    }

    static void dump(View v, String ind) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " = " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void probe() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pump(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SPLASH -> " + next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        pump(500);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(21.03); loc.setLongitude(105.85); loc.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(loc);
        pump(4000);
        dump(main.getWindow().getDecorView(), "");
    }
}
