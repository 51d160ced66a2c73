/*
 * Tests DailyActivity against a WeatherApiRule server. start() opens the screen with the extras
 * HomeFragment2 sends and, when asked, waits up to 10 s for the ten-day overlay strip to fill.
 * Expected values come from the home_daily.json answer that the load leaves in the repository data
 * directory, read back through day(i). They are compared with the texts of the daily_detail panel,
 * the two chart data sets and the SunView. The offline and single-day tests stop the server first,
 * so their results never depend on a reply.
 */
package com.dallavan.weather21.activity;

import static app.weather.fetch.MainLooper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.data.repository.WeatherRepository;
import app.weather.model.DetailedWeather;
import app.weather.util.*;

import com.dallavan.weather21.custom.SunView;
import com.forecast.weather.live.accurate.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.File;
import java.nio.file.Files;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import weatherapi.WeatherApiRule;

/** DailyActivity opened as HomeFragment2.openDailyDetail opens it, for Hanoi (353412). */
@RunWith(RobolectricTestRunner.class)
public class DailyActivityTest {
    /**
     * Passed to the screen as time_zone_id and also used by hhmm, so expected clock times are
     * formatted in the same zone the screen is given.
     */
    private static final String ZONE = "Asia/Ho_Chi_Minh";
    @Rule
    public final WeatherApiRule server = new WeatherApiRule();
    private DailyActivity activity;

    /** Starts the screen with HomeFragment2's extras and waits for its days when waitDays. */
    private RecyclerView start(int position, long timeSeconds, boolean waitDays) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyActivity.class);
        intent.putExtra("tab_", 0);
        intent.putExtra("location_key", "353412");
        intent.putExtra("time_zone_id", ZONE);
        intent.putExtra("Position_daily", position);
        intent.putExtra("time_daily", timeSeconds);
        activity = Robolectric.buildActivity(DailyActivity.class, intent).setup().get();
        RecyclerView overlay = activity.findViewById(R.id.rv_daily_overlay);
        if (waitDays) {
            // Ten children means every day of the answer has been bound, so the cache file and the
            // detail panel already hold the loaded days.
            waitFor(() -> overlay.getChildCount() == 10, 10000);
        }
        return overlay;
    }

    /** Day i of the answer the screen's load cached. */
    private JSONObject day(int i) throws Exception {
        // Reads the cached file fresh on each call. The file exists only after the screen's load
        // has written it, so callers first wait for the days.
        File file = new File(WeatherRepository.getDataDir(activity), "home_daily.json");
        return new JSONObject(new String(Files.readAllBytes(file.toPath()))).getJSONArray("DailyForecasts").getJSONObject(i);
    }

    /** A text of the detail panel (the day strip rows carry the same ids). */
    private String shown(int id) {
        return ((TextView) activity.findViewById(R.id.daily_detail).findViewById(id)).getText().toString();
    }

    private static String hhmm(long epochSeconds) {
        return DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.of(ZONE)));
    }

    private static String ddMM(JSONObject day) throws Exception {
        String date = day.getString("Date");
        // Takes the day characters (index 8 to 9) and the month characters (index 5 to 6) of the
        // ISO Date string and joins them as dd/MM, the form tv_day is expected to show.
        return date.substring(8, 10) + "/" + date.substring(5, 7);
    }

    private List<ILineDataSet> chartSets() {
        return ((LineChart) activity.findViewById(R.id.chart_daily)).getLineData().getDataSets();
    }

    private String temp(double celsius) {
        // The display-unit whole number followed by the _do string, the form the panel's
        // temperature texts take.
        return UnitFormat.toDisplayTemp(celsius) + activity.getString(R.string._do);
    }

    @Test
    public void loadedDaysFillBothStripsAndTheChartAndShowTheSentDay() throws Exception {
        // ln_day2's click: position 2 and that day's time
        start(2, System.currentTimeMillis() / 1000 + 2 * 86400, true);
        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.rv_daily)).getChildCount());
        JSONObject d = day(2);
        JSONObject dayPart = d.getJSONObject("Day");
        JSONObject sun = d.getJSONObject("Sun");

        List<ILineDataSet> sets = chartSets();
        // Set 0 holds the daily maxima and is drawn in yellow, set 1 holds the minima, and each
        // has one entry per day, so entry 2 belongs to the day sent at position 2.
        assertEquals(10, sets.get(0).getEntryCount());
        double min = d.getJSONObject("Temperature").getJSONObject("Minimum").getDouble("Value");
        double max = d.getJSONObject("Temperature").getJSONObject("Maximum").getDouble("Value");
        assertEquals(UnitFormat.toDisplayTemp(max), sets.get(0).getEntryForIndex(2).getY(), 0);
        assertEquals(UnitFormat.toDisplayTemp(min), sets.get(1).getEntryForIndex(2).getY(), 0);
        assertEquals(activity.getColor(R.color.yellow), sets.get(0).getColor());

        JSONObject wind = dayPart.getJSONObject("Wind");
        // Alternating view id and expected text, checked pairwise by the loop below. tv_temp shows
        // the minimum, and sunrise and sunset are the HH:mm characters (index 11 to 15) of the ISO
        // Rise and Set strings.
        Object[] expected = {R.id.tv_day, ddMM(d), R.id.tv_weather, dayPart.getString("IconPhrase"), R.id.tv_temp, temp(min),
                R.id.tv_incidence_of_rain_number, dayPart.getInt("RainProbability") + "%",
                R.id.tv_incidence_of_snow_number, dayPart.getInt("SnowProbability") + "%",
                R.id.tv_cloud_cover_number, dayPart.getInt("CloudCover") + "%",
                R.id.tv_humidity_number, dayPart.getJSONObject("RelativeHumidity").getInt("Average") + "%",
                R.id.tv_wind_direction_number, wind.getJSONObject("Direction").getString("Localized"),
                R.id.tv_wind_speed_number, UnitFormat.formatSpeed(wind.getJSONObject("Speed").getDouble("Value")),
                R.id.tv_amount_of_rain_number, UnitFormat.formatPrecipitation(dayPart.getJSONObject("Rain").getDouble("Value")),
                R.id.tv_sunrise_number, sun.getString("Rise").substring(11, 16), R.id.tv_sunset_number, sun.getString("Set").substring(11, 16)};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i + 1], shown((Integer) expected[i]));
        }
        SunView sunView = activity.findViewById(R.id.sun_view);
        assertEquals(shown(R.id.tv_sunrise_number), sunView.getStartTime());
        assertEquals(shown(R.id.tv_sunset_number), sunView.getEndTime());
        // For a day two days ahead, the marker rests at sunrise rather than at the current time.
        assertEquals(sunView.getStartTime(), sunView.getCurrentTime());
    }

    @Test
    public void tappingAnotherDayShowsThatDay() throws Exception {
        RecyclerView overlay = start(0, System.currentTimeMillis() / 1000, true);
        // Child 5 of the overlay is the sixth day, so the panel must switch to day(5)'s date and
        // minimum.
        overlay.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject d = day(5);
        assertEquals(ddMM(d), shown(R.id.tv_day));
        assertEquals(temp(d.getJSONObject("Temperature").getJSONObject("Minimum").getDouble("Value")), shown(R.id.tv_temp));
    }

    @Test
    public void tappingTheSunViewMovesTheMarkerFromSunriseBackToItsPlace() throws Exception {
        // im_daily's click: position 0 and today's time
        start(0, System.currentTimeMillis() / 1000, true);
        SunView sunView = activity.findViewById(R.id.sun_view);
        String before = sunView.getCurrentTime();
        long rise = day(0).getJSONObject("Sun").getLong("EpochRise");
        long now = System.currentTimeMillis() / 1000;
        sunView.performClick();
        // After the tap the marker animates from sunrise back to its resting time. The loop polls
        // in 50 ms steps, up to 1 s in all, for the time that the expression below gives. That
        // time is rise plus 700 s, or now if now comes first, but never before rise. For example,
        // with now two hours after sunrise it is rise + 700 s, early in the animation.
        boolean passedStart = false;
        for (int i = 0; i < 20 && !passedStart; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            passedStart = hhmm(Math.max(rise, Math.min(rise + 700, now))).equals(sunView.getCurrentTime());
        }
        assertTrue(passedStart);
        // Five more seconds let the animation finish, after which the marker must read what it
        // showed before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(before, sunView.getCurrentTime());
    }

    private static boolean isSun(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // A pixel counts as sun when its alpha is above 0x40 and its blue is below 0x80; the arcs
        // are made transparent, so they never pass this test.
        return Color.alpha(pixel) > 0x40 && Color.blue(pixel) < 0x80;
    }

    /** Whether the point at the given angle on a circle of radius r round the sun is the sun's yellow. */
    private static boolean isSunAt(Bitmap bitmap, Rect sun, double r, int degrees) {
        double a = Math.toRadians(degrees);
        // Angle 0 points right of the centre, and angles turn clockwise on screen because canvas y
        // grows downward.
        return isSun(bitmap, (int) Math.round(sun.exactCenterX() + r * Math.cos(a)), (int) Math.round(sun.exactCenterY() + r * Math.sin(a)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void theSunIsRingedByTwelveDashes() throws Exception {
        // Time 0 and no wait: the test draws the view itself and needs only its laid-out size.
        start(0, 0, false);
        SunView sunView = activity.findViewById(R.id.sun_view);
        // Only the sun keeps its yellow, a quarter of the way along a 06:00-18:00 arc.
        sunView.setArcColor(Color.TRANSPARENT);
        sunView.setArcSolidColor(Color.TRANSPARENT);
        sunView.setStartTime("06:00");
        sunView.setEndTime("18:00");
        sunView.setCurrentTime("09:00");
        // Draws the view into an offscreen bitmap so that single pixels can be inspected.
        Bitmap bitmap = Bitmap.createBitmap(sunView.getWidth(), sunView.getHeight(), Bitmap.Config.ARGB_8888);
        sunView.draw(new Canvas(bitmap));
        // Grows a bounding box over every sun-coloured pixel, the sun together with its dashes,
        // and sun.width() is taken from that box.
        Rect sun = null;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (isSun(bitmap, x, y)) {
                    if (sun == null) sun = new Rect(x, y, x, y);
                    sun.union(x, y);
                }
            }
        }
        // Around the ring, a step onto the sun's colour starts a dash.
        double r = sun.width() / 2.0 * 0.9;
        int dashes = 0;
        // Each rising edge counts one dash: a sun pixel whose point 1° earlier is not sun. At a =
        // 0 the earlier point is -1°, which is the same point as 359°, so a dash crossing angle 0
        // is counted once.
        for (int a = 0; a < 360; a++) {
            if (isSunAt(bitmap, sun, r, a) && !isSunAt(bitmap, sun, r, a - 1)) dashes++;
        }
        assertEquals(12, dashes);
    }

    @Test
    public void toolbarBackClosesTheScreen() throws Exception {
        start(0, 0, false);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
        // Closing must also set ac_close_enter as the pending enter transition.
        assertEquals(R.anim.ac_close_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void aSingleDayFillsOneColumnAndIsShown() throws Exception {
        // Stopping the server keeps the screen's own load from producing days that would replace
        // the single day fed in below.
        server.stop();
        long now = System.currentTimeMillis() / 1000;
        RecyclerView overlay = start(0, now, false);
        DetailedWeather only = new DetailedWeather();
        only.timestamp = now;
        only.code = 1;
        only.text = "Sunny";
        // The test expects latitude 12 to come out as the minimum (set 1 and tv_temp) and
        // longitude 25 as the maximum (set 0).
        only.latitude = 12;
        only.longitude = 25;
        // An hour either side of now, kept within now's local day as a real day's sunrise and sunset are.
        long midnight = now - Instant.ofEpochSecond(now).atZone(ZoneId.of(ZONE)).toLocalTime().toSecondOfDay();
        only.sunrise = Math.max(now - 3600, midnight);
        only.sunset = Math.min(now + 3600, midnight + 86399);
        // Calls the result callback directly, with a one-day list and a null second argument.
        activity.onDetailedWeather(Collections.singletonList(only), null);
        shadowOf(Looper.getMainLooper()).idle();
        // One day gives one overlay child and one entry in each chart set.
        assertEquals(1, overlay.getChildCount());
        List<ILineDataSet> sets = chartSets();
        assertEquals(1, sets.get(0).getEntryCount());
        assertEquals(25, sets.get(0).getEntryForIndex(0).getY(), 0);
        assertEquals(12, sets.get(1).getEntryForIndex(0).getY(), 0);
        assertEquals("Sunny", shown(R.id.tv_weather));
        assertEquals(temp(12), shown(R.id.tv_temp));
        // The marker shows the minute the test began or, if it has turned since, the current one.
        String marker = ((SunView) activity.findViewById(R.id.sun_view)).getCurrentTime();
        assertTrue(marker, marker.equals(hhmm(now)) || marker.equals(hhmm(System.currentTimeMillis() / 1000)));
    }

    @Test
    public void offlineShowsTheToastAndKeepsTheScreen() throws Exception {
        server.stop();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        RecyclerView overlay = start(0, System.currentTimeMillis() / 1000, false);
        assertEquals(activity.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this only lets 500 ms pass, giving any delayed close a
        // chance to run before isFinishing is checked.
        waitFor(() -> false, 500);
        assertFalse(activity.isFinishing());
        assertEquals(0, overlay.getChildCount());
        // With nothing loaded, no line data is ever set on the chart.
        assertNull(((LineChart) activity.findViewById(R.id.chart_daily)).getLineData());
    }
}
