/*
 * Application subclass that, at process start, stores itself in a static field, writes default
 * preferences on first run, starts the Mobile Ads SDK and builds an AppOpenManager. On every
 * configuration change it resets each widget provider listed in onConfigurationChanged and asks it
 * to redraw. Both static getters return null until onCreate has run.
 */
package com.dallavan.weather21;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.RemoteViews;

import app.weather.util.Prefs;
import com.google.android.gms.ads.MobileAds;

import com.dallavan.weather21.util.AppOpenManager;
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
import com.dallavan.weather21.widget.WeatherWidgetBg1;
import com.dallavan.weather21.widget.WeatherWidgetBg2;
import com.dallavan.weather21.widget.WeatherWidgetDaily;
import com.dallavan.weather21.widget.WeatherWidgetHourly;
import com.forecast.weather.live.accurate.R;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so a call to getInstance before then, such as from attachBaseContext, sees
     * null.
     */
    private static MyApplication instance;
    private static AppOpenManager appOpenManager;

    public static AppOpenManager getAppOpenManager() {
        return appOpenManager;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Does nothing when no instance of the provider is placed. Otherwise it replaces every
     * instance's views with the bare layout, then asks the provider to redraw them. For example,
     * with three WeatherWidget5 instances on the home screen, one updateAppWidget call and one
     * broadcast carry all three ids.
     */
    private void updateWidget(Class<?> cls, int layoutId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName componentName = new ComponentName(getApplicationContext(), cls);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        if (appWidgetIds.length > 0) {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), layoutId);
            ComponentName componentName2 = new ComponentName(this, cls);
            // Updating by ComponentName applies the same empty RemoteViews to all instances of
            // this provider at once, before the broadcast below asks the provider to rebuild them.
            AppWidgetManager.getInstance(this).updateAppWidget(componentName2, remoteViews);
            Intent intent = new Intent(this, cls);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Passing the ids limits the provider's update to exactly the instances found above.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            sendBroadcast(intent);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes outside
        // the primary dex can load later in startup.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refresh every placed home-screen widget
        updateWidget(WeatherWidget1.class, R.layout.weather_widget_1);
        updateWidget(WeatherWidget2.class, R.layout.weather_widget_2);
        updateWidget(WeatherWidget3.class, R.layout.weather_widget_3);
        updateWidget(WeatherWidget4.class, R.layout.weather_widget_4);
        updateWidget(WeatherWidget5.class, R.layout.weather_widget_5);
        updateWidget(WeatherWidget6.class, R.layout.weather_widget_6);
        updateWidget(WeatherWidget7.class, R.layout.weather_widget_7);
        updateWidget(WeatherWidget8.class, R.layout.weather_widget_8);
        updateWidget(WeatherWidget9.class, R.layout.weather_widget_9);
        updateWidget(WeatherWidget10.class, R.layout.weather_widget_10);
        updateWidget(WeatherWidget11.class, R.layout.weather_widget_11);
        updateWidget(WeatherWidget12.class, R.layout.weather_widget_12);
        updateWidget(WeatherWidget13.class, R.layout.weather_widget_13);
        updateWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
        updateWidget(WeatherWidgetDaily.class, R.layout.weather_widget_daily);
        updateWidget(WeatherWidgetHourly.class, R.layout.weather_widget_hourly);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so everything below can already reach getInstance.
        instance = this;

        Prefs prefs = Prefs.getInstance();
        // The flag reads as true when absent, so this block runs only on the first launch. Writing
        // false on the next line keeps later launches from overwriting the user's settings with
        // these defaults.
        if (prefs.getBoolean("first_launch_app", true)) {
            prefs.putBoolean2("first_launch_app", false);
            prefs.putBoolean2("setup_unit_value", true);
            prefs.putBoolean2("setup_name", true);
            prefs.putBoolean2("request_enable_gps", true);
            prefs.putBoolean2("is_celsius_unit", true);
            prefs.putBoolean2("is_km_unit", true);
            prefs.putBoolean2("is_24h_format", true);
            prefs.putBoolean2("enable_notification", true);
            prefs.putBoolean2("enable_warning_notification", true);
            prefs.putInt2("wallpaper_number", -1);
        }

        // The completion callback is empty, so startup neither waits for nor reacts to the SDK's
        // initialization status.
        MobileAds.initialize(this, initializationStatus -> {
        });
        // Until this line runs, getAppOpenManager returns null.
        appOpenManager = new AppOpenManager(this, getResources().getString(R.string.app_open_ad_id));
    }
}
