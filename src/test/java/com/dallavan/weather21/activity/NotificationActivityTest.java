/*
 * Checks the ongoing notification flow. WeatherService, started with the home action, writes the
 * current and daily files. In NotificationActivity, picking a style and applying it saves the
 * position and starts the service with the start action. The foreground notification must use that
 * style's layout and show the data in those files. Its reload button sends the reload action,
 * which rewrites the current file.
 */
package com.dallavan.weather21.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.data.repository.WeatherRepository;
import app.weather.fetch.MainLooper;
import app.weather.util.Prefs;

import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import weatherapi.WeatherApiRule;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Rule
    public final WeatherApiRule server = new WeatherApiRule();

    @Before
    public void setUp() throws Exception {
        // A MainActivity another test left started would take the reloads over.
        MainActivity.isActivityStarted = false;
    }

    /**
     * Polls the files one after another and fails on the first that never appears.
     */
    private static void waitFor(File... files) throws Exception {
        for (File file : files) {
            assertTrue(MainLooper.waitFor(file::exists));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedStyleRestartsTheOngoingNotificationAndItsReloadButtonReloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service holds the home weather, loaded as MainActivity has it do.
        Intent home = new Intent(app, WeatherService.class).setAction("action_weather_home")
                .putExtra("LocationModel", new LocationModel(21.0, 105.8));
        // Start ID 1; the later commands use 2 and 3 on the same service instance.
        ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class, home).create()
                .startCommand(0, 1);
        File current = new File(app.getFilesDir(), "home_current.json");
        File daily = new File(app.getFilesDir(), "home_daily.json");
        // The notification reads these two files, so both must exist before a style is picked.
        waitFor(current, daily);

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app, NotificationActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.rv_themes)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Applying saves the position and starts the service with the start action.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        assertEquals(2, Prefs.getInstance().getInt("notification_position", 0));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("action_start_notification", start.getAction());
        // Hands the start intent to the running service, since Robolectric only records started
        // services.
        service.withIntent(start).startCommand(0, 2);

        // The style at position 2 shows under ID 111 with layout weather_notification_3.
        assertEquals(111, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification ongoing = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(R.layout.weather_notification_3, ongoing.contentView.getLayoutId());
        assertNotNull(ongoing.getSmallIcon());
        // Inflates the big view into a FrameLayout so its texts can be read.
        View big = ongoing.bigContentView.apply(app, new FrameLayout(app));
        JSONObject now = new JSONArray(WeatherRepository.readFileText(current.getPath())).getJSONObject(0);
        long firstDay = new JSONObject(WeatherRepository.readFileText(daily.getPath()))
                .getJSONArray("DailyForecasts").getJSONObject(0).getLong("EpochDate");
        // As on the home screen, the temperature is truncated to an int before the degree sign.
        assertEquals((int) now.getJSONObject("Temperature").getJSONObject("Metric").getDouble("Value") + "°",
                text(big, R.id.text_temperature));
        assertEquals(new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(firstDay * 1000L)),
                text(big, R.id.text_daily_1));

        // Deleting the file means only a reload can bring it back.
        assertTrue(current.delete());
        big.findViewById(R.id.btn_reload).performClick();
        Intent reload = shadowOf(app).getNextStartedService();
        assertEquals("action_reload_notification", reload.getAction());
        // The reload intent goes to the same service, and the current file must be rewritten.
        service.withIntent(reload).startCommand(0, 3);
        waitFor(current);
    }
}
