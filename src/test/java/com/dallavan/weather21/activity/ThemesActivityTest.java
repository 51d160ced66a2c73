/*
 * Robolectric checks the themes flow end to end. It opens the list from the home drawer, taps a
 * wallpaper, previews it, then either applies it or chooses none. It then checks the saved
 * theme.jpg, the wallpaper_number pref, the placed Bg1 widget and the wallpaper views of home,
 * daily and hourly. Activities are chained by hand: each started-for-result intent is built into
 * the next activity, and each result is handed back with receiveResult. Image loading runs
 * asynchronously, so waitFor polls until a drawable appears, and Glide is torn down after each
 * test so no loaded state carries over.
 */
package com.dallavan.weather21.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.fetch.MainLooper;
import app.weather.util.Prefs;

import com.bumptech.glide.Glide;
import com.dallavan.weather21.widget.WeatherWidgetBg1;
import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import weatherapi.WeatherApiRule;

/** Themes: drawer row → list → preview → apply or none, and what the screens and widgets then show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesActivityTest {

    @Rule
    public final WeatherApiRule server = new WeatherApiRule();
    private MainActivity main;
    private Intent themesIntent;
    private File theme;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        // The theme image is read from and written to this file in the external cache dir; tests
        // decode it to check what was saved.
        theme = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "theme.jpg");
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        // This resets Glide's shared instance so loads and caches do not leak between tests.
        Glide.tearDown();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // MainLooper.waitFor is expected to return false when the condition never becomes true,
        // which fails the test.
        assertTrue("timed out", MainLooper.waitFor(done));
    }

    /** Home with a Bg1 widget placed, and the drawer's Themes row tapped. */
    private ThemesActivity openThemes() {
        // The widget is created before MainActivity exists, so the screens can find a placed Bg1
        // widget to update.
        widgetId = widgets.createWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_themes).performClick();
        themesIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Broadcasts sent so far are cleared, so widgetAfterUpdate only sees the update caused by
        // the theme change.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        assertEquals(ThemesActivity.class.getName(), themesIntent.getComponent().getClassName());
        return Robolectric.buildActivity(ThemesActivity.class, themesIntent).setup().get();
    }

    private ShadowActivity.IntentForResult tapWallpaper(ThemesActivity themes, int position) {
        RecyclerView list = themes.findViewById(R.id.rv_themes);
        // The view holder exists only for rows already laid out; positions up to 3 are used here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(themes).getNextStartedActivityForResult();
    }

    private SelectedThemesActivity preview(Intent intent) throws Exception {
        SelectedThemesActivity selected = Robolectric.buildActivity(SelectedThemesActivity.class, intent).setup().get();
        ImageView image = selected.findViewById(R.id.im_themes);
        // The preview loads its picture asynchronously, so the test waits until the image view has
        // a drawable.
        waitFor(() -> image.getDrawable() != null);
        return selected;
    }

    private void save(SelectedThemesActivity selected) throws Exception {
        Toolbar toolbar = selected.findViewById(R.id.toolbar);
        // In the preview, the toolbar item with id item_setting is the one that applies the theme.
        // The screen must then finish with RESULT_OK.
        toolbar.getMenu().performIdentifierAction(R.id.item_setting, 0);
        waitFor(selected::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(selected).getResultCode());
    }

    /** The chosen wallpaper's colour (the bundled wallpapers are solid). */
    private static int colourOf(int position) {
        int[] bgs = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
                R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10};
        Bitmap bmp = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), bgs[position]);
        // The centre pixel stands for the whole picture because the bundled backgrounds are solid.
        // Position 0 maps to bg1, so positions run from 0 to 9.
        return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
    }

    private static void assertColour(int expected, Bitmap bmp) {
        int c = bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
        // Each channel may differ by up to 7, to absorb JPEG and scaling loss. For example, an
        // expected red of 200 accepts values from 193 to 207.
        assertTrue(Integer.toHexString(c) + " vs " + Integer.toHexString(expected),
                Math.abs(Color.red(c) - Color.red(expected)) < 8 && Math.abs(Color.green(c) - Color.green(expected)) < 8
                        && Math.abs(Color.blue(c) - Color.blue(expected)) < 8);
    }

    /** What an image view shows; clearing sets a BitmapDrawable without a bitmap. */
    private static Bitmap bitmapOf(ImageView view) {
        // This returns null both for a non-bitmap drawable and for a cleared BitmapDrawable whose
        // bitmap is null.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static Bitmap shown(ImageView view) throws Exception {
        waitFor(() -> bitmapOf(view) != null);
        return bitmapOf(view);
    }

    private Bitmap savedTheme() throws Exception {
        try (FileInputStream in = new FileInputStream(theme)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private Bitmap widgetBackground() {
        return bitmapOf(widgets.getViewFor(widgetId).findViewById(R.id.widget_background));
    }

    /**
     * The update broadcast sent for the placed Bg1 widget, handed to its provider. (Robolectric hands an
     * explicit broadcast to every receiver whose filter matches, so all providers would redraw the id.)
     */
    private Bitmap widgetAfterUpdate() {
        Intent update = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The last broadcast addressed to WeatherWidgetBg1 wins, and it must carry the placed
            // widget's id first.
            if (sent.getComponent() != null && sent.getComponent().getClassName().equals(WeatherWidgetBg1.class.getName())) {
                update = sent;
            }
        }
        assertNotNull("no widget update", update);
        assertEquals(widgetId, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        // The intent is handed straight to the widget's own provider, so only that provider
        // redraws the widget.
        widgets.getAppWidgetProviderFor(widgetId).onReceive(RuntimeEnvironment.getApplication(), update);
        return widgetBackground();
    }

    /** The wallpaper views of home, daily and hourly, each as its screen shows it after loading. */
    private ImageView[] wallpaperViews() throws Exception {
        // MainActivity is built here only when openThemes was not called, so the same home screen
        // is reused when it exists.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // The extras are the minimum the daily and hourly screens are given here, for location "0"
        // in UTC.
        Intent daily = new Intent(main, DailyActivity.class).putExtra("tab_", 0).putExtra("location_key", "0")
                .putExtra("time_zone_id", "UTC").putExtra("Position_daily", 0).putExtra("time_daily", 0L);
        Intent hour = new Intent(main, HourActivity.class).putExtra("tab_", 0).putExtra("location_key", "0")
                .putExtra("time_zone_id", "UTC").putExtra("Position_hour", 0).putExtra("time_hour", 0L);
        ImageView[] views = {main.findViewById(R.id.iv_wallpaper),
                Robolectric.buildActivity(DailyActivity.class, daily).setup().get().findViewById(R.id.iv_wallpaper),
                Robolectric.buildActivity(HourActivity.class, hour).setup().get().findViewById(R.id.iv_wallpaper)};
        // Idling runs the posted wallpaper loads; callers still wait through shown() for any that
        // finish later.
        shadowOf(Looper.getMainLooper()).idle();
        return views;
    }

    @Test
    public void themesListsWallpapersAndTapOpensBlurredPreviewBehindWeatherSample() throws Exception {
        ThemesActivity themes = openThemes();
        RecyclerView list = themes.findViewById(R.id.rv_themes);
        // The list is expected to hold the ten bundled wallpapers.
        assertEquals(10, list.getAdapter().getItemCount());

        // A non-zero blur amount is stored first so the preview applies blur.
        Prefs.getInstance().putInt2("wallpaper_number_blur", 40);
        ShadowActivity.IntentForResult picked = tapWallpaper(themes, 3);
        assertEquals(111, picked.requestCode);
        assertEquals(3, picked.intent.getIntExtra("position_themes", -1));

        SelectedThemesActivity selected = preview(picked.intent);
        // The preview of wallpaper 3 must show bg4's colour, since blurring a solid picture keeps
        // its colour.
        assertColour(colourOf(3), shown(selected.findViewById(R.id.im_themes)));
        ImageView sample = selected.findViewById(R.id.im_themes_tranf);
        assertNotNull(sample.getDrawable());
        View parent = selected.findViewById(R.id.view_parent_iv);
        // The sample sits over the wallpaper (drawn after it in the same frame).
        assertTrue(((ViewGroup) parent).indexOfChild(sample) > ((ViewGroup) parent).indexOfChild(selected.findViewById(R.id.im_themes)));

        // Blur scales the picture to the preview's height before blurring; the saved copy shows it.
        save(selected);
        // Because blur scales the picture to the preview frame's height, the saved file must have
        // that height.
        assertEquals(parent.getHeight(), savedTheme().getHeight());
    }

    @Test
    public void applyingSavesThemeAndEveryScreenAndWidgetShowsIt() throws Exception {
        ThemesActivity themes = openThemes();
        ShadowActivity.IntentForResult picked = tapWallpaper(themes, 1);
        SelectedThemesActivity selected = preview(picked.intent);
        save(selected);
        // Applying position 1 stores 1 as wallpaper_number and writes bg2's colour into theme.jpg.
        assertEquals(1, Prefs.getInstance().getInt("wallpaper_number", -1));
        assertColour(colourOf(1), savedTheme());

        // The preview's result is passed back to the list screen, which must then finish with
        // RESULT_OK itself and update the widget.
        shadowOf(themes).receiveResult(picked.intent, Activity.RESULT_OK, shadowOf(selected).getResultIntent());
        assertTrue(themes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        assertColour(colourOf(1), widgetAfterUpdate());

        // The themes result then goes to home. After that, home, daily and hourly must each show
        // the applied colour.
        shadowOf(main).receiveResult(themesIntent, Activity.RESULT_OK, shadowOf(themes).getResultIntent());
        for (ImageView view : wallpaperViews()) {
            assertColour(colourOf(1), shown(view));
        }
    }

    @Test
    public void choosingNoneClearsWallpaperEverywhere() throws Exception {
        Prefs.getInstance().putInt2("wallpaper_number", 2);
        Bitmap old = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.bg3);
        // A previously applied theme is set up by hand: wallpaper_number 2 and bg3 saved as the
        // theme file.
        try (FileOutputStream out = new FileOutputStream(theme)) {
            old.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ThemesActivity themes = openThemes();
        // Before the reset, both home and the widget must show that saved theme.
        assertColour(colourOf(2), shown(main.findViewById(R.id.iv_wallpaper)));
        assertColour(colourOf(2), widgetBackground());

        themes.findViewById(R.id.btn_reset).performClick();
        // The reset stores -1 as wallpaper_number; the default passed to getInt is 0, so a missing
        // write fails.
        assertEquals(-1, Prefs.getInstance().getInt("wallpaper_number", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        // After the reset, the widget is expected to draw bg1's colour rather than nothing.
        assertColour(colourOf(0), widgetAfterUpdate());

        shadowOf(main).receiveResult(themesIntent, Activity.RESULT_OK, shadowOf(themes).getResultIntent());
        // After the reset, the screens must show no bitmap at all.
        for (ImageView view : wallpaperViews()) {
            assertNull(bitmapOf(view));
        }
    }

    @Test
    public void applyingTwiceReplacesThemeFile() throws Exception {
        // The preview is opened straight from an intent with only a position, skipping the list.
        // This shows that a second apply overwrites both the file and the pref.
        save(preview(new Intent().putExtra("position_themes", 1)));
        assertColour(colourOf(1), savedTheme());
        save(preview(new Intent().putExtra("position_themes", 6)));
        assertColour(colourOf(6), savedTheme());
        assertEquals(6, Prefs.getInstance().getInt("wallpaper_number", -1));
    }

    @Test
    public void missingThemeFileShowsNoWallpaper() throws Exception {
        Prefs.getInstance().putInt2("wallpaper_number", 3);
        // The pref still names a wallpaper, but without the file every screen must show no bitmap.
        theme.delete();
        for (ImageView view : wallpaperViews()) {
            assertNull(bitmapOf(view));
        }
    }
}
