/*
 * Blurs a 20x20 bitmap whose left ten columns are black and whose right ten are white, with radius
 * 4. The result must be a new bitmap and the source must be left untouched. Column 9, beside the
 * edge, turns grey (red strictly between 0 and 255). Column 19, more than the radius from the
 * edge, stays pure white. NATIVE graphics mode gives the bitmaps real pixel storage.
 */
package app.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StackBlurTest {

    @Test
    public void blurSpreadsAnEdgeAndKeepsTheSource() {
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                source.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = StackBlur.stackBlur(source, 4, false);
        assertNotSame(source, blurred);
        assertEquals(Color.BLACK, source.getPixel(9, 10));
        int edge = Color.red(blurred.getPixel(9, 10));
        assertTrue("edge softened: " + edge, edge > 0 && edge < 255);
        assertEquals(Color.WHITE, blurred.getPixel(19, 10));
    }
}
