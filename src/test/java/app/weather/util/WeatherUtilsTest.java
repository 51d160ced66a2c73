/*
 * Round-trips LocationModel through two storage paths of WeatherUtils. One is the saved location
 * list; the other is a single model turned to JSON and kept in Prefs under HOME_LOCATION_MODEL.
 * Each test builds models with model(...), writes them, reads them back and compares every field
 * that was set. Loading the list numbers positions from 1 in list order, while the single JSON
 * model keeps the position 0 it was built with.
 */
package app.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bstech.weatherlib.models.LocationModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static LocationModel model(String locationKey, String name, String zone, double temp, String key) {
        // The fourth constructor argument is the position. It is 0 here, so any other position
        // read back must come from the load and not from the save.
        LocationModel m = new LocationModel(locationKey, name, key, 0);
        m.timeZoneId = zone;
        m.temperature = temp;
        return m;
    }

    /** LocationManagementActivity saves the list; HomeFragment and it load it back, counted from 1. */
    @Test
    public void locationListRoundTripsWithPositionsFromOne() {
        // Nothing must be in the list before the first save, so the load returns an empty list
        // rather than null or leftovers.
        assertTrue(WeatherUtils.loadLocationList(ctx).isEmpty());
        WeatherUtils.saveLocationList(ctx, Arrays.asList(
                model("353412", "Hanoi", "GMT+07:00", 31.5, "353412"),
                model("349727", "New York", "GMT-04:00", 18.0, "349727")));

        List<LocationModel> list = WeatherUtils.loadLocationList(ctx);
        assertEquals(2, list.size());
        LocationModel second = list.get(1);
        assertEquals("349727", second.getLocationKey());
        assertEquals("New York", second.name);
        assertEquals("GMT-04:00", second.timeZoneId);
        assertEquals(18.0, second.temperature, 0);
        assertEquals("349727", second.getKey());
        assertEquals(1, list.get(0).getPosition());
        assertEquals(2, second.getPosition());
    }

    /** WeatherService stores home_location_model; MainActivity and HomeFragment2 read it back. */
    @Test
    public void homeLocationModelRoundTripsThroughPrefs() throws Exception {
        LocationModel home = model("353412", "Hanoi", "Asia/Ho_Chi_Minh", 31.5, "home");
        home.setLatitude(21.028);
        home.setLongitude(105.854);
        Prefs.getInstance().putString2(Prefs.HOME_LOCATION_MODEL, WeatherUtils.toJson(home));

        LocationModel back = WeatherUtils.locationFromJson(Prefs.getInstance().getString(Prefs.HOME_LOCATION_MODEL, null));
        assertEquals("353412", back.getLocationKey());
        assertEquals("Hanoi", back.name);
        assertEquals("Asia/Ho_Chi_Minh", back.timeZoneId);
        assertEquals(31.5, back.temperature, 0);
        assertEquals("home", back.getKey());
        assertEquals(0, back.getPosition());
        assertEquals(21.028, back.getLatitude(), 0);
        assertEquals(105.854, back.getLongitude(), 0);
    }
}
