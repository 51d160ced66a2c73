/*
 * Checks the ads on two screens: the banner frame on the themes screen, and the native ad inside
 * the exit dialog that back opens on the main screen. Each test is served by a WeatherApiRule.
 * setUp grants location permission and empties NativeAdCache, and every screen step idles the main
 * looper so that ad loads and dialog shows finish before the assertions. One test sets
 * MobileAds.failLoads to make loads fail. tearDown clears it, because the flag is static and would
 * otherwise carry into later tests.
 */
package com.dallavan.weather21.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.weather.ads.NativeAdCache;

import com.forecast.weather.live.accurate.R;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import weatherapi.WeatherApiRule;

@RunWith(RobolectricTestRunner.class)
public class AdsOnScreensTest {
    @Rule
    public final WeatherApiRule server = new WeatherApiRule();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The cache is process-wide: start each test without ads left by another screen.
        while (NativeAdCache.getInstance().pollAd() != null) { }
    }

    @After
    public void tearDown() {
        MobileAds.failLoads = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The themes screen, as the home screen's menu opens it; returns its banner frame once loads have run. */
    private FrameLayout themesBanner() {
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class, new Intent(app, ThemesActivity.class)).setup().get();
        idle();
        return themes.findViewById(R.id.fl_ad_banner);
    }

    /** Presses back on the main screen: returns the dialog shown. */
    private Dialog backOnMain(MainActivity main) {
        main.onBackPressed();
        idle();
        // getLatestDialog returns the most recent dialog, so a second back press yields the newly
        // shown one rather than the dismissed one.
        return ShadowDialog.getLatestDialog();
    }

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        return main;
    }

    @Test
    public void bannerFillsItsFrame() {
        FrameLayout banner = themesBanner();
        // A loaded banner is added to the frame as its only child and is visible.
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void backShowsTheExitDialogWithItsAdAndCancelStays() {
        MainActivity main = startMain();
        Dialog dialog = backOnMain(main);
        assertTrue(dialog.isShowing());
        FrameLayout ad = dialog.findViewById(R.id.fl_ad_native);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertFalse(((TextView) ad.findViewById(R.id.ad_headline)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_rate).getVisibility());

        // Cancel only dismisses the dialog: the activity does not finish, and a further back press
        // shows the dialog again.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(backOnMain(main).isShowing());
    }

    @Test
    public void failedLoadsLeaveTheBannerEmptyAndHideTheExitDialogAd() {
        MobileAds.failLoads = true;
        // When loads fail, no banner view is added. The exit dialog still opens, but its native ad
        // frame is GONE.
        assertEquals(0, themesBanner().getChildCount());
        Dialog dialog = backOnMain(startMain());
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.fl_ad_native).getVisibility());
    }
}
