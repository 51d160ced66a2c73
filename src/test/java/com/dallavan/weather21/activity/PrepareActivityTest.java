/*
 * Robolectric checks that the prepare screen writes its switch states and slider values into
 * Prefs, and that its toolbar buttons end or open the right screens. Each test starts from a
 * freshly set-up activity and reads results back through the Prefs singleton.
 */
package com.dallavan.weather21.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import app.weather.util.Prefs;

import com.forecast.weather.live.accurate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PrepareActivityTest {
    private PrepareActivity activity;
    private Toolbar toolbar;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist before any test touches them.
        activity = Robolectric.buildActivity(PrepareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrepareActivity.class)).setup().get();
        toolbar = activity.findViewById(R.id.toolbar);
    }

    /**
     * setProgress on its own only reports a change that did not come from the user, so the
     * registered listener's onStopTrackingTouch is also called by hand. This covers a screen that
     * saves when the finger is lifted as well as one that saves on every change.
     */
    private void slide(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void switchesAndThresholdsAreSaved() {
        for (int id : new int[]{R.id.sw_umbrella, R.id.sw_snow, R.id.sw_jacket, R.id.sw_low_temperature,
                R.id.sw_high_temperature, R.id.sw_uv}) {
            // One click on each switch is expected to flip it from on to off.
            activity.findViewById(id).performClick();
        }
        Prefs prefs = Prefs.getInstance();
        for (String key : new String[]{"enable_umbrella", "enable_snow", "enable_coat", "enable_low_temp",
                "enable_high_temp", "enable_uv"}) {
            // The default is true, so reading false proves the click really wrote false rather
            // than leaving the key unset.
            assertFalse(key, prefs.getBoolean(key, true));
        }
        slide(R.id.sb_umbrella, 70);
        slide(R.id.sb_snow, 80);
        // The jacket, low and high sliders are expected to store values that differ from the raw
        // progress (5 becomes 4, 30 becomes 10, 10 becomes 40), so these asserts pin the screen's
        // progress-to-value conversion. The defaults passed to getInt never equal the expected
        // values, so a missing write fails.
        slide(R.id.sb_jacket, 5);
        slide(R.id.sb_low_temperature, 30);
        slide(R.id.sb_high_temperature, 10);
        slide(R.id.sb_uv, 9);
        assertEquals(70, prefs.getInt("value_umbrella", 50));
        assertEquals(80, prefs.getInt("value_snow", 50));
        assertEquals(4, prefs.getInt("value_coat_temp", 16));
        assertEquals(10, prefs.getInt("value_low_temp", 0));
        assertEquals(40, prefs.getInt("value_high_temp", 35));
        assertEquals(9, prefs.getInt("value_uv", 6));
    }

    @Test
    public void toolbarBackReturnsOk() {
        // The toolbar's navigation button is an ImageButton child, so every such child is clicked
        // rather than looking the button up by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void toolbarSettingsItemOpensSettings() {
        // performIdentifierAction sends the menu item through the activity's normal menu handling,
        // as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.item_setting, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        // The settings screen must be started for a result with request code 100.
        assertEquals(100, started.requestCode);
    }
}
