/*
 * Checks that DegreeFormatter turns a chart value into whole degrees by dropping the fraction
 * toward zero.
 */
package app.ui.chart;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DegreeFormatterTest {

    @Test
    public void valueBecomesWholeDegrees() {
        DegreeFormatter formatter = new DegreeFormatter();
        assertEquals("23°", formatter.getFormattedValue(23.9f, new Entry(1, 23.9f), 0, null));
        assertEquals("-3°", formatter.getFormattedValue(-3.7f, new Entry(1, -3.7f), 0, null));
        // -0.5 gives "0°", not "-0°", so no minus sign is left on zero.
        assertEquals("0°", formatter.getFormattedValue(-0.5f, new Entry(1, -0.5f), 0, null));
    }
}
