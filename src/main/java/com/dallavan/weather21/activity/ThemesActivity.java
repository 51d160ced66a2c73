/*
 * Lists bundled wallpapers in a two-column grid and opens SelectedThemesActivity for the one
 * tapped, passing its position. When that screen returns RESULT_OK, or the reset button is
 * pressed, both background widget providers are refreshed and this activity finishes with
 * RESULT_OK. Reset stores -1 as wallpaper_number. That value lies outside the drawable indices 0
 * to 9 that the edit screen stores under the same key.
 */
package com.dallavan.weather21.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.ads.AdBannerLoader;
import app.adapters.WallpaperAdapter;
import app.listeners.ThemesBackClickListener;
import app.weather.util.AppConstants;
import app.weather.util.Prefs;
import app.weather.util.WeatherUtils;
import app.analytics.AnalyticsHelper;

import com.dallavan.weather21.widget.WeatherWidgetBg1;
import com.dallavan.weather21.widget.WeatherWidgetBg2;
import com.forecast.weather.live.accurate.R;

public class ThemesActivity extends BaseActivity implements WallpaperAdapter.OnWallpaperSelectedListener {

    private WallpaperAdapter themesAdapter;
    private Button resetButton;
    private FrameLayout adBannerLayout;
    private int selectedPosition = 0;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ThemesBackClickListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_widget_list;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initViews() {
        initToolbar();
        adBannerLayout = findViewById(R.id.fl_ad_banner);
        themesAdapter = new WallpaperAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.rv_themes);
        resetButton = findViewById(R.id.btn_reset);
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setOnClickListener(view -> onResetClick(view));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(themesAdapter);
        themesAdapter.setOnWallpaperSelectedListener(this);

        AdBannerLoader.with(this, adBannerLayout)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();

        AnalyticsHelper.logEvent("on_screen_themes");
    }

    @Override
    public void onWallpaperSelected(int position) {
        Intent intent = new Intent(this, SelectedThemesActivity.class);
        intent.putExtra("position_themes", position);
        selectedPosition = position;
        // REQUEST_CODE_PICK_THEME ties this launch to the check in onActivityResult.
        startActivityForResult(intent, AppConstants.REQUEST_CODE_PICK_THEME);
        overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
        WeatherUtils.scheduleFullAd();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    private void onResetClick(View view) {
        Prefs.getInstance().putInt2("wallpaper_number", -1);
        // Widgets are refreshed and the result set before the activity finishes.
        finishWithResult();
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result leads to a refresh; the edit screen sends it after a successful save.
        // Backing out of that screen just returns here.
        if (requestCode == AppConstants.REQUEST_CODE_PICK_THEME && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    private void onToolbarBack(View view) {
        onBackPressed();
    }

    /**
     * Refreshes the two widget classes in turn, then reports RESULT_OK to the caller and finishes.
     */
    private void finishWithResult() {
        updateWidgets(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateWidgets(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Does nothing when no widget of this class is placed. Otherwise it pushes a fresh RemoteViews
     * from layoutId and broadcasts ACTION_APPWIDGET_UPDATE with every id so the provider redraws
     * them.
     */
    private void updateWidgets(Class<?> widgetClass, int layoutId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, widgetClass));
        if (appIds.length > 0) {
            // The layout is pushed as inflated, with no values set on its views.
            RemoteViews remoteViews = new RemoteViews(getPackageName(), layoutId);
            ComponentName componentName = new ComponentName(this, widgetClass);
            AppWidgetManager.getInstance(this).updateAppWidget(componentName, remoteViews);
            Intent intent = new Intent(this, widgetClass);
            intent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, appIds);
            sendBroadcast(intent);
        }
    }
}
