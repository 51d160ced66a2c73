/*
 * Robolectric checks that the launcher activity always goes on to the main screen, whether the
 * stored launch count leads to a plain launch or to the interstitial path, and also when ad loads
 * fail. launch() starts the activity with the launcher intent, lets a second of main-looper time
 * pass, and returns the activity it started. MobileAds.failLoads is a static switch shared across
 * tests, so tearDown resets it.
 */
package com.dallavan.weather21.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.weather.util.Prefs;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        // The flag is static, so leaving it true would make later tests see failing ad loads.
        MobileAds.failLoads = false;
    }

    /** Starts the launcher activity as Android does and returns the activity it went on to. */
    private static Intent launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Advancing the main looper by one second runs any delayed step the splash posts before
        // moving on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This is null if nothing was started; the callers then fail when they read its component.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next != null) {
            // Once the splash has moved on, it must also be finishing, so it does not stay behind
            // the main screen.
            assertTrue(splash.get().isFinishing());
        }
        return next;
    }

    @Test
    public void firstLaunchOpensTheMainScreen() {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After one launch from an empty store, the launch counter is expected to read 2.
        assertEquals(2, Prefs.getInstance().getInt("launch_app_count", 0));
    }

    @Test
    public void thirdLaunchGoesThroughTheInterstitial() {
        // A count of 3 puts the launch on the interstitial path, which must still end on the main
        // screen.
        Prefs.getInstance().putInt2("launch_app_count", 3);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void failedAdLoadsStillOpenTheMainScreen() {
        Prefs.getInstance().putInt2("launch_app_count", 3);
        MobileAds.failLoads = true;
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
