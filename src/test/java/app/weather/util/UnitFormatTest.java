/*
 * Checks UnitFormat's output with the first-run unit preferences, then right after Fahrenheit and
 * speed unit 3 are written through Prefs; the next calls use the new units without any reload.
 * 21.8 °C shows as 21, so the value is rounded down, and in Fahrenheit it is 71.24, shown as 71.
 * 36 km/h in unit 3 formats as 10 m/s, which is 36 / 3.6.
 */
package app.weather.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitFormatTest {

    @Test
    public void conversionsReadTheFirstRunUnitsThenAChangedUnit() {
        Context ctx = RuntimeEnvironment.getApplication();
        // MyApplication's first run: Celsius and km; speed and pressure keep their defaults.
        assertEquals(21, UnitFormat.toDisplayTemp(21.8));
        assertEquals("°C", UnitFormat.getTempUnitName(ctx));
        assertEquals("10 km", UnitFormat.formatDistance(10));
        assertEquals("36 km/h", UnitFormat.formatSpeed(36));
        assertEquals("1013mb", UnitFormat.formatPressure(1013));

        Prefs.getInstance().putBoolean2(Prefs.IS_CELSIUS_UNIT, false);
        Prefs.getInstance().putInt2(Prefs.SPEED_UNIT, 3);
        assertEquals(71, UnitFormat.toDisplayTemp(21.8));
        assertEquals("°F", UnitFormat.getTempUnitName(ctx));
        assertEquals("10 m/s", UnitFormat.formatSpeed(36));
    }
}
