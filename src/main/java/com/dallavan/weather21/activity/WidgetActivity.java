/*
 * Lists the app's home-screen widgets in a two-column grid, with a banner ad and an analytics
 * event logged when the screen opens. Tapping an item maps its adapter position to a widget
 * provider class and asks the launcher to pin that widget. When pinning is not available, a
 * GuideFragment is pushed over the main container instead. The layout comes from getLayoutId and
 * the views are wired in initViews.
 */
package com.dallavan.weather21.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.ads.AdBannerLoader;
import app.analytics.AnalyticsHelper;
import app.adapters.WidgetAdapter;
import app.home.GuideFragment;

import com.dallavan.weather21.widget.WeatherWidget1;
import com.dallavan.weather21.widget.WeatherWidget10;
import com.dallavan.weather21.widget.WeatherWidget11;
import com.dallavan.weather21.widget.WeatherWidget12;
import com.dallavan.weather21.widget.WeatherWidget13;
import com.dallavan.weather21.widget.WeatherWidget2;
import com.dallavan.weather21.widget.WeatherWidget3;
import com.dallavan.weather21.widget.WeatherWidget4;
import com.dallavan.weather21.widget.WeatherWidget5;
import com.dallavan.weather21.widget.WeatherWidget6;
import com.dallavan.weather21.widget.WeatherWidget7;
import com.dallavan.weather21.widget.WeatherWidget8;
import com.dallavan.weather21.widget.WeatherWidget9;
import com.dallavan.weather21.widget.WeatherWidgetDaily;
import com.dallavan.weather21.widget.WeatherWidgetHourly;
import com.forecast.weather.live.accurate.R;

public class WidgetActivity extends BaseActivity implements WidgetAdapter.OnWidgetSelectedListener {
    private FrameLayout adContainer;
    /**
     * Indexed directly by the adapter position in onWidgetSelected, so its order must match the
     * order in which WidgetAdapter lists the items: position 0 pins WeatherWidget1 and position 10
     * the hourly widget.
     */
    private Class<?>[] widgetClasses = {WeatherWidget1.class, WeatherWidget2.class, WeatherWidget3.class, WeatherWidget4.class, WeatherWidget5.class, WeatherWidget6.class, WeatherWidget7.class, WeatherWidget8.class, WeatherWidget9.class, WeatherWidget10.class, WeatherWidgetHourly.class, WeatherWidgetDaily.class, WeatherWidget11.class, WeatherWidget12.class, WeatherWidget13.class};


    private void setupToolbar() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public void onWidgetSelected(int position) {
        // Position 16 is ignored and neither pins a widget nor shows the guide.
        if (position != 16) {
            // requestPinAppWidget exists from API 26, and even then a launcher may refuse pinning,
            // which isRequestPinAppWidgetSupported reports; the empty Bundle and null callback
            // mean no extra options and no notice when pinning succeeds.
            if (Build.VERSION.SDK_INT >= 26 && AppWidgetManager.getInstance(this).isRequestPinAppWidgetSupported()) {
                ComponentName componentName = new ComponentName(this, widgetClasses[position]);
                AppWidgetManager.getInstance(this).requestPinAppWidget(componentName, new Bundle(), null);
            } else {
                // The guide goes on the back stack, so back removes it and returns to the grid.
                getSupportFragmentManager().beginTransaction().add(R.id.main_container, new GuideFragment()).addToBackStack(null).commit();
            }
        }
    }

    @Override
    public void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.fl_ad_banner);
        WidgetAdapter widgetAdapter = new WidgetAdapter(this, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_widgets);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(widgetAdapter);
        setupToolbar();

        // load banner ad
        AdBannerLoader.with(this, adContainer)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();
        AnalyticsHelper.logEvent("on_screen_widget");
    }


    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_widget;
    }
}
