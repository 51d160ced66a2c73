/*
 * Launches MainActivity through HomeHost and drives the navigation drawer: the name dialog, the
 * units dialog and the rows that open other screens. setUp only starts the host and grants
 * location permission, so each test sets any position it needs before calling launch. The dialog
 * helpers take the newest dialog from ShadowDialog after each click, so the order of clicks
 * decides which dialog a helper gets.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import app.weather.util.UnitFormat;
import com.dallavan.weather21.activity.LocationManagementActivity;
import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.activity.NotificationActivity;
import com.dallavan.weather21.activity.PrepareActivity;
import com.dallavan.weather21.activity.ThemesActivity;
import com.dallavan.weather21.activity.WidgetActivity;
import com.forecast.weather.live.accurate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeHost.DeviceGeocoder.class)
public class HomeFragmentTest {
    private final HomeHost host = new HomeHost();
    /**
     * Each test assigns this after launch, and the helpers use it to find drawer views.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host.start();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps a drawer row and returns the dialog it opened. */
    private Dialog openFromDrawer(int rowId) {
        // Opens the drawer before tapping the row, as a user would; the returned dialog is
        // whichever dialog was created last.
        main.findViewById(R.id.btn_nav).performClick();
        main.findViewById(rowId).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** In the units dialog, opens a unit's picker, taps a choice and confirms it. */
    private static void pick(Dialog units, int rowId, int choiceId) {
        units.findViewById(rowId).performClick();
        // The row click opened the picker, so it is now the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(choiceId).performClick();
        // The choice takes effect only after this confirm.
        picker.findViewById(R.id.btn_units_ok).performClick();
    }

    @Test
    public void nameDialogRefusesAnEmptyNameAndGreetsByName() {
        main = host.launch();
        Dialog dialog = openFromDrawer(R.id.nav_your_name);
        EditText name = dialog.findViewById(R.id.ed_your_name);

        // Spaces alone are rejected like an empty name, as the toast below shows.
        name.setText("   ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(main.getString(R.string.text_cannot_blank), ShadowToast.getTextOfLatestToast());
        // The dialog stays open and the header keeps its default text.
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.you), HomeHost.text(main, R.id.tv_name));

        name.setText("Anna");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // The header joins the greeting and the name with one space, e.g. "Hi Anna".
        assertEquals(main.getString(R.string.hi) + " Anna", HomeHost.text(main, R.id.tv_name));
    }

    @Test
    public void eachUnitChangesWhatThePageShows() throws Exception {
        // London is set before launch so the page loads London's data.
        host.fixAt(51.51, -0.13, "London");
        main = host.launch();
        HomeFragment2 page = host.loadedPage(main);
        // Closes the dialog still open after loading before the drawer is used.
        ShadowDialog.getLatestDialog().dismiss();
        // The default units show km and km/h, the baseline for the checks after the change.
        assertTrue(HomeHost.text(page, R.id.tv_visibility_number).endsWith(" km"));
        assertTrue(HomeHost.text(page, R.id.tv_wind).endsWith(" km/h"));

        Dialog units = openFromDrawer(R.id.nav_change_units);
        // The checks below show that rd_2 gives °F, miles, mph and inHg, and rd_1 gives a 12-hour
        // clock and mm for rain.
        pick(units, R.id.rl_temperature, R.id.rd_2);
        pick(units, R.id.rl_distance, R.id.rd_2);
        pick(units, R.id.rl_wind_speed, R.id.rd_2);
        pick(units, R.id.rl_pressure, R.id.rd_2);
        pick(units, R.id.rl_time_format, R.id.rd_1);
        pick(units, R.id.rl_amount_of_rain, R.id.rd_1);
        // The units dialog's labels update as each picker is confirmed, before OK is pressed.
        assertEquals("°F", ((TextView) units.findViewById(R.id.tv_temp)).getText().toString());
        assertEquals("mm", ((TextView) units.findViewById(R.id.tv_amount_of_rain)).getText().toString());
        units.findViewById(R.id.btn_ok_unit).performClick();
        // Waits until the sunrise text ends in "M" (as in AM or PM), the sign that the page redrew
        // with the new settings.
        host.pumpUntil(() -> HomeHost.text(page, R.id.tv_sunrise_number).endsWith("M"));

        assertFalse(units.isShowing());
        // The shown temperature is the model temperature passed through UnitFormat.toFahrenheit,
        // followed by a degree sign with no unit letter.
        assertEquals(UnitFormat.toFahrenheit(page.getCurrentWeather().temperature) + "°",
                HomeHost.text(page, R.id.tv_weather_number));
        assertTrue(HomeHost.text(page, R.id.tv_visibility_number).endsWith(" mi"));
        assertTrue(HomeHost.text(page, R.id.tv_wind).endsWith(" mph"));
        assertTrue(HomeHost.text(page, R.id.tv_pressure_number).endsWith("inHg"));
        // For example "06:45 AM": a two-digit hour and minute, then AM or PM.
        assertTrue(HomeHost.text(page, R.id.tv_sunrise_number).matches("\\d\\d:\\d\\d [AP]M"));
        // The date line ends with the time in the same 12-hour form.
        assertTrue(HomeHost.text(page, R.id.tv_date).matches(".* \\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        main = host.launch();
        // Rows and screens are paired by index; btn_location and nav_manager_location both lead to
        // location management.
        int[] rows = {R.id.btn_location, R.id.nav_manager_location, R.id.nav_notification,
                R.id.nav_weather_widget, R.id.nav_prepare_for_your_day, R.id.nav_themes};
        Class<?>[] screens = {LocationManagementActivity.class, LocationManagementActivity.class,
                NotificationActivity.class, WidgetActivity.class, PrepareActivity.class, ThemesActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
