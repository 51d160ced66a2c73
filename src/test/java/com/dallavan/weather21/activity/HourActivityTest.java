/*
 * Tests HourActivity for New York against a WeatherApiRule server. start() opens the screen with
 * HomeFragment2's extras and can wait up to 10 s for its first row. Expected values come from
 * home_hourly.json, which the load leaves in the repository data directory, and are compared with
 * the hour_detail panel and with list rows. Under NATIVE graphics the list is drawn into a bitmap
 * to check its sticky day header.
 */
package com.dallavan.weather21.activity;

import static app.weather.fetch.MainLooper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.data.repository.WeatherRepository;
import app.weather.util.*;

import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.nio.file.Files;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import weatherapi.WeatherApiRule;

/** HourActivity opened as HomeFragment2.openHourlyDetail opens it, for New York (349727). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HourActivityTest {
    @Rule
    public final WeatherApiRule server = new WeatherApiRule();
    private HourActivity activity;

    /**
     * The list starts after the current hour and the label counts from it, so a test that would begin in an hour's
     * last 30 s waits for the next hour instead of seeing the hour turn while it runs.
     */
    @Before
    public void awayFromTheTurnOfTheHour() throws InterruptedException {
        // Milliseconds left until the next whole-hour boundary of epoch time. For example, 20 s
        // before that boundary, left is 20000, and the test sleeps those 20 s first.
        long left = 3600000 - System.currentTimeMillis() % 3600000;
        if (left < 30000) Thread.sleep(left);
    }

    /** Starts the screen with HomeFragment2's extras and waits for its hours when waitHours. */
    private RecyclerView start(int position, long timeSeconds, boolean waitHours) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourActivity.class);
        intent.putExtra("tab_", 0);
        intent.putExtra("location_key", "349727");
        intent.putExtra("time_zone_id", "America/New_York");
        intent.putExtra("Position_hour", position);
        intent.putExtra("time_hour", timeSeconds);
        activity = Robolectric.buildActivity(HourActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_hourly);
        if (waitHours) {
            // A first child means the adapter has been filled, so the cache that hours() reads has
            // been written.
            waitFor(() -> list.getChildCount() > 0, 10000);
        }
        return list;
    }

    /** The hours the screen's load cached. */
    private JSONArray hours() throws Exception {
        File file = new File(WeatherRepository.getDataDir(activity), "home_hourly.json");
        // The hourly cache is a bare JSON array with one object per hour.
        return new JSONArray(new String(Files.readAllBytes(file.toPath())));
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(R.id.hour_detail).findViewById(id)).getText().toString();
    }

    private String row(RecyclerView list, int position, int id) {
        // findViewByPosition returns null for a row that is not laid out, so callers make sure the
        // row is on screen first.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private void assertShowsHour(JSONObject hour, int after) throws Exception {
        assertEquals(UnitFormat.toDisplayTemp(hour.getJSONObject("Temperature").getDouble("Value")) + "°", shown(R.id.tv_temp));
        assertEquals(hour.getString("IconPhrase"), shown(R.id.tv_weather));
        // The label reads after, then N, then hours_after, where N is the list position plus 1:
        // position 0 shows 1 and position 10 shows 11.
        assertEquals(activity.getString(R.string.after) + " " + after + " " + activity.getString(R.string.hours_after), shown(R.id.tv_hourly));
    }

    @Test
    public void hoursShowInTheZoneAndClockFormatUnderStickyDayHeaders() throws Exception {
        // im_next_hour's click: position 0, no time
        RecyclerView list = start(0, 0L, true);
        JSONArray hours = hours();
        // Twenty-four hours in the adapter; each row's time is the HH:mm characters of its
        // DateTime.
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals(hours.getJSONObject(1).getString("DateTime").substring(11, 16), row(list, 1, R.id.tv_time_weather));
        assertEquals(activity.getString(R.string.today), row(list, 0, R.id.tv_date));
        assertShowsHour(hours.getJSONObject(0), 1);
        int next = 1;
        while (hours.getJSONObject(next).getString("DateTime").startsWith(hours.getJSONObject(0).getString("DateTime").substring(0, 10))) next++;
        list.scrollToPosition(next);
        shadowOf(Looper.getMainLooper()).idle();
        String date = hours.getJSONObject(next).getString("DateTime");
        assertEquals(date.substring(8, 10) + "/" + date.substring(5, 7), row(list, next, R.id.tv_date));

        // Scrolled past hour 0, the day's header is still drawn over the first column (bg_text).
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After a 150 px scroll the first visible child is position 1, yet pixel (6, 10) must
        // still be the header colour. A save count of 1 after drawing means the decoration
        // restored every canvas save it made.
        list.scrollBy(150, 0);
        Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        list.draw(canvas);
        assertEquals(1, list.getChildAdapterPosition(list.getChildAt(0)));
        assertEquals(0xFF2196F3, bitmap.getPixel(6, 10));
        assertEquals(1, canvas.getSaveCount());

        // The adapter set again, as a reload would: still one header decoration.
        list.setAdapter(list.getAdapter());
        // Setting the adapter again must not add a second header decoration.
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void aTappedHourOpensScrolledToItAndAnotherTapShowsThatHour() throws Exception {
        // The hourly row's click: its position and time (the list starts at the next full hour)
        long time = (System.currentTimeMillis() / 3600000 + 11) * 3600;
        RecyclerView list = start(10, time, true);
        JSONArray hours = hours();
        View selected = list.getLayoutManager().findViewByPosition(10);
        // The selected row is centred: its left edge equals half the list width minus half of
        // _94sdp, the row width.
        assertEquals((int) (list.getWidth() / 2 - activity.getResources().getDimension(R.dimen._94sdp) / 2), selected.getLeft());
        assertShowsHour(hours.getJSONObject(10), 11);
        // Tapping position 11 must move the panel to that hour, labelled 12.
        list.getLayoutManager().findViewByPosition(11).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsHour(hours.getJSONObject(11), 12);
    }

    @Test
    public void toolbarBackClosesTheScreen() throws Exception {
        start(0, 0L, false);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.ac_close_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void offlineShowsTheToastAndKeepsTheScreen() throws Exception {
        server.stop();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        RecyclerView list = start(0, 0L, false);
        assertEquals(activity.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this only lets 500 ms pass before isFinishing is checked.
        waitFor(() -> false, 500);
        assertFalse(activity.isFinishing());
        // With nothing loaded, the list has no rows.
        assertEquals(0, list.getChildCount());
    }
}
