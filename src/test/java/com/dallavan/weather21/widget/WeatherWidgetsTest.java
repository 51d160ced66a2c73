/*
 * Robolectric tests of the home-screen widget providers, which draw into the views that
 * ShadowAppWidgetManager keeps. cacheHome fetches a city's current, hourly and daily data from the
 * rule's server and writes it into the repository data directory under the loaders' file names. It
 * keeps the first record of each list so that assertions can compute the expected texts. place
 * then creates a widget and delivers APPWIDGET_UPDATE to that provider only. Assertions read
 * TextView text and the resource id each ImageView drawable was created from. Other tests drive
 * the reload button through WeatherService, a minute tick, a unit change made in MainActivity's
 * dialogs, and a locale change, and check each redraw.
 */
package com.dallavan.weather21.widget;

import static app.weather.fetch.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import app.weather.data.repository.WeatherRepository;
import app.weather.util.Prefs;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import weatherapi.WeatherApiRule;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetsTest {
    private static final String KEY = "YOUR_API_KEY";
    @Rule
    public final WeatherApiRule server = new WeatherApiRule();
    private Application app;
    private ShadowAppWidgetManager widgets;
    /** Current conditions, first hour and first day of the cached data, as the server sent them. */
    private JSONObject current, hour, day;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A launcher replaces a widget's whole view on each updateAppWidget.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Robolectric also hands an explicit broadcast to every receiver whose filter has its
        // action; Android hands it to the named provider only.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // An empty filter matches no action, so each provider only gets broadcasts addressed
            // to its component, as place sends them.
            if (w.broadcastReceiver instanceof AppWidgetProvider) w.intentFilter = new IntentFilter();
        }
        // forceUpdate is static and the reload test waits for it to turn false, so each test must
        // start with it cleared.
        BaseWidget.forceUpdate = false;
    }

    /** Caches the home weather of the city nearest lat/lon the way the loaders do, and its name. */
    private void cacheHome(double lat, double lon) throws Exception {
        // The geoposition search returns a city object whose Key is used in every later URL; "" +
        // lat turns 21.03 into the string "21.03".
        JSONObject city = new JSONObject(WeatherRepository.fetchUrl(app.getString(R.string.url_geoposition_search, KEY, "" + lat, "" + lon, "en")));
        String key = city.getString("Key");
        // Current conditions arrive as an array, and only its first element is kept.
        current = new JSONArray(save("home_current.json", app.getString(R.string.current_weather_condition, key, KEY, "en", "true"))).getJSONObject(0);
        // The hourly request asks for 24 hours, and the first hour is kept for the hourly slot
        // assertions.
        hour = new JSONArray(save("home_hourly.json", app.getString(R.string.url_hourly_forecast, "24", key, KEY, "en", "true"))).getJSONObject(0);
        // The daily response is an object, and its DailyForecasts array holds one entry per day;
        // the first is kept.
        day = new JSONObject(save("home_daily.json", app.getString(R.string.url_daily_forecast, key, KEY, "en", "true"))).getJSONArray("DailyForecasts").getJSONObject(0);
        // The widgets show this pref as the location, and for 21.03, 105.85 the tests expect it to
        // read Hanoi.
        Prefs.getInstance().putString2("cur_city_name", city.getString("LocalizedName"));
    }

    private String save(String name, String url) throws Exception {
        String body = WeatherRepository.fetchUrl(url);
        // FileOutputStream truncates an existing file, so a second cacheHome replaces the earlier
        // data instead of appending to it.
        try (FileOutputStream out = new FileOutputStream(new File(WeatherRepository.getDataDir(app), name))) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return body;
    }

    private int temp(JSONObject o, String key) throws Exception {
        JSONObject t = o.getJSONObject(key);
        // Reads Metric.Value when the object has a Metric part and Value directly otherwise; the
        // int cast truncates toward zero, so 27.8 gives 27 and -3.6 gives -3.
        return (int) (t.has("Metric") ? t.getJSONObject("Metric") : t).getDouble("Value");
    }

    /** Places a widget, then delivers APPWIDGET_UPDATE to its provider as the system does. */
    private int place(Class<? extends AppWidgetProvider> cls, int layout) {
        int id = widgets.createWidget(cls, layout);
        // The broadcast is addressed by component and carries only the new id, so the provider
        // redraws just that widget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, cls))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // The provider runs on the main looper, so the view exists only after the looper is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private View view(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) view(widgetId, viewId)).getText().toString();
    }

    private int image(int widgetId, int viewId) {
        // Compares drawable resource ids rather than pixels, so the image check is exact.
        return shadowOf(((ImageView) view(widgetId, viewId)).getDrawable()).getCreatedFromResId();
    }

    /** The clock shows the time of the draw: the minute when the test began or the current one. */
    private void assertClock(String pattern, Date start, String shown) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // The minute can roll over between the start of the test and the check, so either
        // formatted time passes; the shown text becomes the failure message.
        assertTrue(shown, shown.equals(format.format(start)) || shown.equals(format.format(new Date())));
    }

    @Test
    public void eachLayoutFamilyDrawsTheCachedHomeWeather() throws Exception {
        Date start = new Date();
        cacheHome(21.03, 105.85);
        // Wallpaper number 3 is expected to select R.drawable.bg4 as the bg1 background, as
        // asserted below.
        Prefs.getInstance().putInt2("wallpaper_number", 3);
        int w1 = place(WeatherWidget1.class, R.layout.weather_widget_1);
        int w4 = place(WeatherWidget4.class, R.layout.weather_widget_4);
        int w6 = place(WeatherWidget6.class, R.layout.weather_widget_6);
        int w7 = place(WeatherWidget7.class, R.layout.weather_widget_7);
        int w11 = place(WeatherWidget11.class, R.layout.weather_widget_11);
        int bg1 = place(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        int daily = place(WeatherWidgetDaily.class, R.layout.weather_widget_daily);
        int hourly = place(WeatherWidgetHourly.class, R.layout.weather_widget_hourly);

        assertClock("HH:mm", start, text(w1, R.id.text_time));
        assertEquals("Hanoi", text(w1, R.id.text_location));
        // The expected text is WeatherText, a comma and the truncated temperature: 27.8 with
        // "Sunny" reads "Sunny, 27°".
        assertEquals(current.getString("WeatherText") + ", " + temp(current, "Temperature") + "°", text(w1, R.id.text_weather));
        // The icon is resolved by name, so WeatherIcon 7 must map to drawable icon_weather_7.
        assertEquals(app.getResources().getIdentifier("icon_weather_" + current.getInt("WeatherIcon"), "drawable", app.getPackageName()),
                image(w1, R.id.icon_weather));
        assertEquals(temp(current, "Temperature") + "°C", text(w4, R.id.text_temperature));
        assertEquals(temp(hour, "Temperature") + "°", text(w4, R.id.text_temp_hourly_1));
        // The day's range reads max | min, as the widgets name it.
        JSONObject range = current.getJSONObject("TemperatureSummary").getJSONObject("Past24HourRange");
        String maxMin = temp(range, "Maximum") + "° | " + temp(range, "Minimum") + "°";
        assertEquals(maxMin, text(w6, R.id.text_weather));
        assertEquals(maxMin, text(w7, R.id.text_temp_max_min));
        assertEquals(maxMin.replace(" | ", "  |  "), text(w11, R.id.text_temp_max_min));
        assertEquals(temp(hour, "Temperature") + "°", text(hourly, R.id.text_temp_hourly_1));
        // Daily slots read min | max, the reverse of the current-range order above.
        String days = temp(day.getJSONObject("Temperature"), "Minimum") + "° | " + temp(day.getJSONObject("Temperature"), "Maximum") + "°";
        assertEquals(days, text(w11, R.id.text_temp_daily_1));
        assertEquals(days, text(daily, R.id.text_temp_daily_1));
        // EpochDate is in seconds, so it is multiplied by 1000 for Date and shown as a short
        // weekday in the default locale.
        assertEquals(new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(day.getLong("EpochDate") * 1000L)), text(daily, R.id.text_daily_1));
        assertEquals(R.drawable.bg4, image(bg1, R.id.widget_background));
        assertEquals("Hanoi", text(bg1, R.id.text_location));
        assertEquals(current.getString("WeatherText"), text(bg1, R.id.text_weather));
    }

    @Test
    public void everyWidgetDrawsWithoutCachedData() throws Exception {
        Date start = new Date();
        String[] names = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "Bg1", "Bg2", "Daily", "Hourly"};
        int first = 0;
        for (String name : names) {
            Class<? extends AppWidgetProvider> cls = Class.forName("com.dallavan.weather21.widget.WeatherWidget" + name).asSubclass(AppWidgetProvider.class);
            // Derives the layout name: "Bg1" becomes "bg1" and then "bg_1", giving
            // weather_widget_bg_1, and "Daily" gives weather_widget_daily.
            String layout = "weather_widget_" + name.toLowerCase(Locale.ROOT).replace("bg", "bg_");
            int id = place(cls, app.getResources().getIdentifier(layout, "layout", app.getPackageName()));
            // Every layout must have a layout_widget view after drawing, even with no data cached.
            assertNotNull(name, view(id, R.id.layout_widget));
            // Keeps the first id, which belongs to WeatherWidget1, for the clock and placeholder
            // checks after the loop.
            if (first == 0) first = id;
        }
        assertClock("HH:mm", start, text(first, R.id.text_time));
        // Without cached data the weather text falls back to "--".
        assertEquals("--", text(first, R.id.text_weather));
    }

    @Test
    public void tapOpensMainActivity() throws Exception {
        int w1 = place(WeatherWidget1.class, R.layout.weather_widget_1);
        // Clicking the root fires the widget's pending intent, which the shadow records as an
        // activity start.
        view(w1, R.id.layout_widget).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("action_widget", started.getAction());
    }

    @Test
    public void reloadButtonReloadsThroughTheServiceAndRedraws() throws Exception {
        int w1 = place(WeatherWidget1.class, R.layout.weather_widget_1);
        int w6 = place(WeatherWidget6.class, R.layout.weather_widget_6);
        int daily = place(WeatherWidgetDaily.class, R.layout.weather_widget_daily);
        // With no cached home, the reload is expected to use the IP-address location, whose
        // administrative area name becomes the shown city.
        JSONObject ip = new JSONObject(WeatherRepository.fetchUrl(app.getString(R.string.url_get_location_ipaddress, KEY, "en")));
        String city = ip.getJSONObject("AdministrativeArea").getString("LocalizedName");
        // Keeps the first day's Temperature of that location to compute the expected daily slot.
        JSONObject first = new JSONObject(WeatherRepository.fetchUrl(app.getString(R.string.url_daily_forecast, ip.getString("Key"), KEY, "en", "true")))
                .getJSONArray("DailyForecasts").getJSONObject(0).getJSONObject("Temperature");

        view(w1, R.id.btn_reload).performClick();
        Intent reload = shadowOf(app).getNextStartedService();
        assertEquals("action_reload_widget", reload.getAction());
        // Runs the service start that the button asked for, as the system would deliver it.
        Robolectric.buildService(WeatherService.class, reload).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // While the reload runs, widget 6 shows its loading indicator.
        assertEquals(View.VISIBLE, view(w6, R.id.pb_loading).getVisibility());

        // Waits until the new city is drawn and forceUpdate has gone back to false, and only then
        // checks that the indicator is hidden.
        waitFor(() -> city.equals(text(w1, R.id.text_location)) && !BaseWidget.forceUpdate);
        assertEquals(city, text(w1, R.id.text_location));
        assertEquals(View.GONE, view(w6, R.id.pb_loading).getVisibility());
        assertEquals(temp(first, "Minimum") + "° | " + temp(first, "Maximum") + "°", text(daily, R.id.text_temp_daily_1));
    }

    @Test
    public void minuteTickRedrawsTheClockWidgets() throws Exception {
        Date start = new Date();
        int w1 = place(WeatherWidget1.class, R.layout.weather_widget_1);
        int w6 = place(WeatherWidget6.class, R.layout.weather_widget_6);
        // Creating the service registers its minute-tick listener.
        Robolectric.buildService(WeatherService.class).create();
        // A fresh timestamp keeps the tick from reloading, so it only redraws the clocks.
        Prefs.getInstance().putLong2("last_time_update", System.currentTimeMillis());
        // In 12-hour format, widget 1 shows "hh:mm a", and widget 6 shows the minutes and the " a"
        // marker, leading space included, in separate views.
        Prefs.getInstance().putBoolean2("is_24h_format", false);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertClock("hh:mm a", start, text(w1, R.id.text_time));
        assertClock("mm", start, text(w6, R.id.text_time_minute));
        assertClock(" a", start, text(w6, R.id.text_am_pm));
    }

    @Test
    public void unitChangeInTheAppRedrawsTheWidgets() throws Exception {
        cacheHome(21.03, 105.85);
        int w4 = place(WeatherWidget4.class, R.layout.weather_widget_4);
        Prefs.getInstance().putBoolean2("setup_name", false);
        Prefs.getInstance().putBoolean2("setup_unit_value", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Opens the units dialog, then the temperature picker, chooses rd_2, confirms the picker
        // and then the units dialog; the widget then shows °F.
        main.findViewById(R.id.nav_change_units).performClick();
        Dialog units = ShadowDialog.getLatestDialog();
        units.findViewById(R.id.rl_temperature).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.rd_2).performClick();
        picker.findViewById(R.id.btn_units_ok).performClick();
        units.findViewById(R.id.btn_ok_unit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fahrenheit is derived from the cached Celsius value and truncated: 27.8 becomes 82.04
        // and shows as "82°F".
        double c = current.getJSONObject("Temperature").getJSONObject("Metric").getDouble("Value");
        assertEquals((int) (c * 1.8 + 32) + "°F", text(w4, R.id.text_temperature));
    }

    @Test
    public void configurationChangeRedrawsTheWidgets() throws Exception {
        Date start = new Date();
        int w1 = place(WeatherWidget1.class, R.layout.weather_widget_1);
        Locale before = Locale.getDefault();
        try {
            // The default locale and the app configuration are both switched to French, so the
            // formatter below and the widget use the same language.
            Locale.setDefault(Locale.FRANCE);
            Configuration config = new Configuration(app.getResources().getConfiguration());
            config.setLocale(Locale.FRANCE);
            app.onConfigurationChanged(config);
            shadowOf(Looper.getMainLooper()).idle();
            // The date line must be reformatted in French after the configuration change.
            assertClock("EEEE, MMMM dd", start, text(w1, R.id.text_date));
        } finally {
            // Restores the default locale even when an assertion fails, so the tests that follow
            // keep their own locale.
            Locale.setDefault(before);
        }
    }
}
