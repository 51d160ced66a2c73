package com.dallavan.weather21.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.home.HomeFragment;

import com.forecast.weather.live.accurate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weatherapi.WeatherApiServer;

@RunWith(RobolectricTestRunner.class)
public class LocationManagementActivityTest {
    private WeatherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new WeatherApiServer(WeatherApiServer.DEFAULT_PORT);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void spike() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        System.out.println("HOME " + home);
        main.findViewById(R.id.btn_location).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println("INTENT " + intent + " " + intent.getExtras());
        LocationManagementActivity act = Robolectric.buildActivity(LocationManagementActivity.class, intent).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_location);
        System.out.println("ROWS " + rv.getChildCount());
        TextView t = rv.getChildAt(0).findViewById(R.id.tv_name_location);
        System.out.println("ROW0 " + t.getText() + " " + ((TextView) rv.getChildAt(0).findViewById(R.id.tv_temp)).getText()+ " " + ((TextView) rv.getChildAt(0).findViewById(R.id.tv_time)).getText());
    }
}
