/*
 * Checks that LoadingDotsDrawable reports not running before its first start and running after it,
 * with bounds set so it has a size to draw in.
 */
package app.ui.chart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimatedDrawableTest {

    @Test
    public void isRunningAnswersBeforeTheFirstStart() {
        LoadingDotsDrawable dots = new LoadingDotsDrawable();
        dots.setBounds(0, 0, 90, 90);
        assertFalse(dots.isRunning());
        dots.start();
        assertTrue(dots.isRunning());
        // Stops the animation so it does not keep running after the test.
        dots.stop();
    }
}
