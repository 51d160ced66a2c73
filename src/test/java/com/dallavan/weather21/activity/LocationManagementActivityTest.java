/*
 * Drives the location-management screen the way a user reaches it, on Robolectric. setUp seeds the
 * current location name, a cached current-conditions file and two saved places, then launches
 * MainActivity. Each test opens the manager from HomeFragment's button. Helpers read the state
 * from three places: the manager's rows, the list WeatherUtils persists, and HomeFragment's pager
 * pages. Results travel between activities by hand: openManager, openSearch and returnToHome keep
 * each started-for-result intent and pass result codes back as the system would. Helpers idle the
 * main looper before reading views, and waitFor covers network work answered by WeatherApiRule.
 */
package com.dallavan.weather21.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.home.HomeFragment;
import app.ui.swipe.SwipeActionListener;
import app.ui.swipe.SwipeItemCallback;
import app.weather.data.repository.WeatherRepository;
import app.weather.fetch.MainLooper;
import app.weather.util.Prefs;
import app.weather.util.WeatherUtils;

import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weatherapi.WeatherApiRule;

/**
 * Location management from its real start: HomeFragment's location button opens the screen; results go back to
 * HomeFragment through onActivityResult and EventBus. Saved: Tokyo, Paris; current: "Hanoi, Vietnam" with cached
 * current conditions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LocationManagementActivityTest {
    /**
     * Answers the weather requests these tests make; stopping it, as one test does, makes later
     * fetches fail.
     */
    @Rule
    public final WeatherApiRule server = new WeatherApiRule();
    private Context ctx;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private ViewPager pager;
    private ActivityController<LocationManagementActivity> managerController;
    /**
     * Intent MainActivity started the manager with; receiveResult needs it to match MainActivity's
     * pending request.
     */
    private Intent managerIntent;
    /**
     * Intent the manager started search with, kept for the same matching when search's result goes
     * back.
     */
    private Intent searchIntent;
    /**
     * Metric temperature from the cached file, cast to int; the current row must show it followed
     * by a degree sign.
     */
    private int cachedTemp;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // This name becomes the manager's first row, ahead of the saved places.
        Prefs.getInstance().putString2("cur_location_name", "Hanoi, Vietnam");
        // Fetches current conditions for key 353412 from the rule's server through the app's URL
        // template. Writing them to home_current.json lets the manager show cached conditions.
        String current = WeatherRepository.fetchUrl(ctx.getString(R.string.current_weather_condition, "353412", "k", "en", "true"));
        try (FileWriter writer = new FileWriter(new File(ctx.getFilesDir(), "home_current.json"))) {
            writer.write(current);
        }
        // The cast truncates toward zero, so a Value of 28.9 gives 28 and an expected "28°", the
        // same way Tokyo's 21.7 is expected as "21°".
        cachedTemp = (int) new JSONArray(current).getJSONObject(0).getJSONObject("Temperature").getJSONObject("Metric").getDouble("Value");
        // Order matters: Tokyo then Paris become rows 1 and 2 and pager pages 1 and 2 in every
        // test that checks order.
        WeatherUtils.saveLocationList(ctx, Arrays.asList(saved("226396", "Tokyo, Japan", "Asia/Tokyo", 21.7),
                saved("623", "Paris, France", "Europe/Paris", 12.2)));
        // setup runs create, start and resume, so HomeFragment's button exists before any test
        // opens the manager.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        pager = main.findViewById(R.id.view_pager);
        idle();
    }

    @After
    public void tearDown() {
        // Runs MainActivity to destroyed after each test.
        mainController.pause().stop().destroy();
    }

    /**
     * Passes the key as both the first and third constructor arguments; only the time zone and
     * temperature are set on top.
     */
    private static LocationModel saved(String key, String name, String zone, double temp) {
        LocationModel model = new LocationModel(key, name, key, 0);
        model.timeZoneId = zone;
        model.temperature = temp;
        return model;
    }

    /**
     * Runs everything queued on the main looper, so posted adapter and pager updates are visible
     * to the assertions that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails the test as soon as MainLooper.waitFor reports that the condition did not come true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        assertTrue(MainLooper.waitFor(done));
    }

    /** Taps HomeFragment's location button and starts the screen with the intent it sent. */
    private LocationManagementActivity openManager() {
        main.findViewById(R.id.btn_location).performClick();
        // getNextStartedActivityForResult consumes the request, so each openManager call reads the
        // intent from its own tap.
        managerIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Building from HomeFragment's own intent gives the manager whatever extras the home
        // screen attached.
        managerController = Robolectric.buildActivity(LocationManagementActivity.class, managerIntent).setup();
        return managerController.get();
    }

    /** Hands the finished screen's result to MainActivity, as the system does. */
    private void returnToHome(Activity finished) {
        // A result counts only once the screen has ended itself, so this checks that the tapped
        // control really finished it.
        assertTrue(finished.isFinishing());
        // Matching managerIntent links the result to HomeFragment's request. Idling afterwards
        // lets the pager and title react before assertions.
        shadowOf(main).receiveResult(managerIntent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private static View row(Activity activity, int position) {
        // Idling first lets the list lay out. findViewHolderForAdapterPosition returns null for a
        // position with no laid-out holder, which would throw here.
        idle();
        RecyclerView list = activity.findViewById(R.id.rv_location);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Gives one name per adapter item in adapter order, so index 0 is always the current location
     * and saved places follow.
     */
    private static List<String> rowNames(Activity activity) {
        idle();
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.rv_location);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(activity, i), R.id.tv_name_location));
        }
        return names;
    }

    /**
     * Reads the persisted list, which holds only saved places; the current location never appears
     * here.
     */
    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (LocationModel model : WeatherUtils.loadLocationList(ctx)) {
            names.add(model.name);
        }
        return names;
    }

    /** The names HomeFragment's saved-location pages (1 on) were made for. */
    private List<String> pageNames() {
        idle();
        List<String> names = new ArrayList<>();
        // Starts at 1 because page 0 is not a saved place, so index i here lines up with saved
        // entry i-1.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            names.add(HomeFragment.getPage(i).getLocationModel().name);
        }
        return names;
    }

    /**
     * Accepts the shown time if it matches either the current minute or the previous one, so a
     * minute rollover between rendering and checking passes. For example, "09:59" read at 10:00:02
     * still passes. A null zone means the device default zone.
     */
    private static void assertNow(String zone, String shown) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        if (zone != null) {
            format.setTimeZone(TimeZone.getTimeZone(zone));
        }
        String now = format.format(new Date());
        String minuteAgo = format.format(new Date(System.currentTimeMillis() - 60000));
        assertTrue(shown, shown.equals(now) || shown.equals(minuteAgo));
    }

    /** Taps the row's delete area, then the dialog's button. */
    private static void delete(Activity activity, int position, int button) {
        // The delete control sits inside the row, and the confirmation is whatever dialog appeared
        // last.
        row(activity, position).findViewById(R.id.ln_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so the list, the saved file and the pager all reflect the button pressed before
        // the caller checks them.
        idle();
    }

    private SearchLocationActivity openSearch(LocationManagementActivity manager) {
        // Tapping the search view starts SearchLocationActivity for a result instead of searching
        // in place.
        manager.findViewById(R.id.search_view).performClick();
        searchIntent = shadowOf(manager).getNextStartedActivityForResult().intent;
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, searchIntent).setup().get();
        // Moves the manager to stopped while search covers it; a test that returns a result
        // resumes it with restart().resume().
        managerController.pause().stop();
        return search;
    }

    private static int resultCount(SearchLocationActivity search) {
        // Idles so results posted from the search callback are counted.
        idle();
        return ((RecyclerView) search.findViewById(R.id.rv_location)).getAdapter().getItemCount();
    }

    @Test
    public void listShowsCurrentAndSavedLocationsWithTemperatureAndLocalTime() {
        // Row 0 is the current location, with the cached temperature, device-local time and the
        // location icon. Saved rows show their own stored temperature and the time in their own
        // zone.
        LocationManagementActivity manager = openManager();

        assertEquals(Arrays.asList("Hanoi, Vietnam", "Tokyo, Japan", "Paris, France"), rowNames(manager));
        View current = row(manager, 0);
        assertEquals(cachedTemp + "°", text(current, R.id.tv_temp));
        assertNow(null, text(current, R.id.tv_time));
        assertEquals(View.VISIBLE, current.findViewById(R.id.im_location).getVisibility());
        View tokyo = row(manager, 1);
        assertEquals("21°", text(tokyo, R.id.tv_temp));
        assertNow("Asia/Tokyo", text(tokyo, R.id.tv_time));
        assertNow("Europe/Paris", text(row(manager, 2), R.id.tv_time));
    }

    @Test
    public void searchListsMatchesAndPickingOneSavesItAndAddsAHomePage() throws Exception {
        LocationManagementActivity manager = openManager();
        SearchLocationActivity search = openSearch(manager);

        ((SearchView) search.findViewById(R.id.search_view)).setQuery("lon", true);
        // Results come back asynchronously from the rule's server; in its data "lon" matches
        // exactly one place.
        waitFor(() -> resultCount(search) == 1);
        View match = row(search, 0);
        assertEquals("London, United Kingdom", text(match, R.id.tv_location));
        // Picking a match must end the search screen with that place as its result.
        match.performClick();
        assertTrue(search.isFinishing());
        // Delivers search's result to the manager, then brings the manager back to the foreground
        // as returning from search would.
        shadowOf(manager).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        managerController.restart().resume();

        // The new entry is saved asynchronously, so the test polls until the list reaches three.
        waitFor(() -> savedNames().size() == 3);
        assertEquals(Arrays.asList("Tokyo, Japan", "Paris, France", "London, United Kingdom"), savedNames());
        assertEquals("London, United Kingdom", text(row(manager, 3), R.id.tv_name_location));
        // Checks the new row shows a fetched temperature and not the 0° it would show without one.
        assertFalse(text(row(manager, 3), R.id.tv_temp).startsWith("0°"));
        // MainActivity is still alive behind the manager, so its pages already include the added
        // place in saved order.
        assertEquals(Arrays.asList("Tokyo, Japan", "Paris, France", "London, United Kingdom"), pageNames());
    }

    @Test
    public void emptySearchClearsTheListAndANoMatchQueryIsReported() throws Exception {
        SearchLocationActivity search = openSearch(openManager());
        SearchView searchView = search.findViewById(R.id.search_view);

        // Passing false does not submit, so changing the query text alone must start the search.
        searchView.setQuery("lon", false);
        waitFor(() -> resultCount(search) == 1);
        // With no match, a toast names the query and the previous result stays listed, as the
        // count of 1 below checks.
        searchView.setQuery("zzz", false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No place found for \"zzz\"", ShadowToast.getTextOfLatestToast());
        assertEquals(1, resultCount(search));
        // Clearing the query empties the list at once, with no wait.
        searchView.setQuery("", false);
        assertEquals(0, resultCount(search));
    }

    @Test
    public void longPressDragReordersPersistsAndHomePagesFollow() {
        LocationManagementActivity manager = openManager();
        RecyclerView list = manager.findViewById(R.id.rv_location);
        View paris = row(manager, 2);
        // The touch lands mid-row on Paris.
        float x = paris.getWidth() / 2f;
        float y = paris.getTop() + paris.getHeight() / 2f;
        // up lies 1.25 row heights above Paris's centre, past Tokyo's centre. For example, with
        // height 100 and centre 250, up is 125, so the drag passes Tokyo.
        float up = y - paris.getHeight() * 1.25f;
        long t = SystemClock.uptimeMillis();

        // The DOWN event goes through the list first so its touch handling knows the pointer
        // before the long press starts the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        paris.findViewById(R.id.ln_location).performLongClick();
        // A 1-pixel move comes before the jump to up, and UP ends the drag at the new position.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, up, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, up, 0));
        // Advances the looper clock 400 ms so delayed work after the drop runs before the order is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Paris now comes before Tokyo in the rows, the saved list and the pages, while the
        // current location stays first.
        assertEquals(Arrays.asList("Hanoi, Vietnam", "Paris, France", "Tokyo, Japan"), rowNames(manager));
        assertEquals(Arrays.asList("Paris, France", "Tokyo, Japan"), savedNames());
        assertEquals(Arrays.asList("Paris, France", "Tokyo, Japan"), pageNames());
    }

    @Test
    public void aMoveTheListenerRefusesIsNotReportedAsDone() {
        RecyclerView list = openManager().findViewById(R.id.rv_location);
        // Listener that refuses every move and ignores swipes and resets.
        SwipeItemCallback callback = new SwipeItemCallback(new SwipeActionListener() {
            @Override
            public boolean onItemMoved(int fromPosition, int toPosition, RecyclerView.ViewHolder itemHolder) {
                return false;
            }

            @Override
            public void onItemSwiped(int position, RecyclerView.ViewHolder itemHolder) {
            }

            @Override
            public void onStateReset() {
            }
        }, 0);
        // onMove must pass on the listener's false, so a refused move between rows 1 and 2 is not
        // reported as done.
        assertFalse(callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2)));
    }

    @Test
    public void deleteAsksFirstCancelKeepsItAndConfirmRemovesItFromListFileAndPages() {
        LocationManagementActivity manager = openManager();

        // Cancelling keeps Tokyo in both the list and the saved file.
        delete(manager, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Hanoi, Vietnam", "Tokyo, Japan", "Paris, France"), rowNames(manager));
        assertEquals(Arrays.asList("Tokyo, Japan", "Paris, France"), savedNames());

        // Confirming on the same row now removes Tokyo from the rows, the file and the pager.
        delete(manager, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Hanoi, Vietnam", "Paris, France"), rowNames(manager));
        assertEquals(Arrays.asList("Paris, France"), savedNames());
        assertEquals(Arrays.asList("Paris, France"), pageNames());
    }

    @Test
    public void deletingTheLastSavedLocationsLeavesOnlyTheCurrentOne() {
        // Shows Paris's page before opening the manager, so the deletions below remove the page
        // being shown.
        pager.setCurrentItem(2);
        LocationManagementActivity manager = openManager();

        delete(manager, 2, DialogInterface.BUTTON_POSITIVE);
        // Deleting the shown page moves the pager back one, to Tokyo.
        assertEquals(1, pager.getCurrentItem());
        delete(manager, 1, DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Hanoi, Vietnam"), rowNames(manager));
        assertEquals(new ArrayList<String>(), savedNames());
        assertEquals(new ArrayList<String>(), pageNames());
        // With no saved pages left, the pager falls back to page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tappingALocationShowsItsPageAndCloseOrBackStaysPut() {
        LocationManagementActivity manager = openManager();
        // Row 2 is Paris, and its pager page is also 2 because row index and page index line up.
        row(manager, 2).findViewById(R.id.ln_location).performClick();
        returnToHome(manager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Paris, France", ((TextView) main.findViewById(R.id.text_location)).getText().toString());

        manager = openManager();
        // Taps the first ln_location in the screen; the pager must still show Paris afterwards.
        manager.findViewById(R.id.ln_location).performClick();
        returnToHome(manager);
        assertEquals(2, pager.getCurrentItem());

        manager = openManager();
        ViewGroup toolbar = manager.findViewById(R.id.toolbar);
        // Clicks each ImageButton directly under the toolbar, where a Toolbar places its
        // navigation button, to close the screen that way.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        returnToHome(manager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void addedLocationWhoseWeatherCannotBeFetchedReleasesTheScreen() throws Exception {
        LocationManagementActivity manager = openManager();
        // Starting search only yields a request intent, so the result below can be delivered
        // without running SearchLocationActivity.
        manager.findViewById(R.id.search_view).performClick();
        Intent request = shadowOf(manager).getNextStartedActivityForResult().intent;
        // With the server stopped, the new place's weather fetch must fail.
        server.stop();
        // Passes HomeFragment.searchRequestCode in the result-code slot, with a London model under
        // the extra key the manager reads.
        shadowOf(manager).receiveResult(request, HomeFragment.searchRequestCode,
                new Intent().putExtra("Location_model_search", saved("328328", "London, United Kingdom", "Europe/London", 0)));
        View progress = manager.findViewById(R.id.ln_progress);
        // While the added place loads, the clickable progress overlay holds the screen.
        assertTrue(progress.isClickable());

        // Once the fetch fails, the overlay must stop taking clicks.
        waitFor(() -> !progress.isClickable());
    }

    @Test
    public void searchThatFindsNothingOrCannotRunStopsTheSpinner() throws Exception {
        SearchLocationActivity search = openSearch(openManager());
        SearchView searchView = search.findViewById(R.id.search_view);
        View spinner = search.findViewById(R.id.loading_indicator_view);

        // A query with no matches ends with a toast and the spinner hidden.
        searchView.setQuery("zzz", false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, spinner.getVisibility());
        // Without an active network the search cannot run: a toast shows at once, and the spinner
        // must not be left visible.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        searchView.setQuery("lon", false);
        assertEquals(ctx.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
