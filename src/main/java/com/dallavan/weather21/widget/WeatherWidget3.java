/*
 * Shows the unsplit clock, a short date and the current weather description, with taps that open
 * the app or reload. onUpdate gives each widget id to the static updateWidget. That method sets
 * the time and date, then pushes early when the BaseWidget backgroundUpdate flag is set. Otherwise
 * it adds the description and both click intents before calling updateAppWidget.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.weather.util.WeatherUtils;
import app.weather.model.WeatherInfo;
import app.weather.data.repository.WeatherRepository;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherWidget3 extends BaseWidget {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_3);
        SimpleDateFormat sdf = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
        // The formatted time goes into one view, so any AM/PM marker the format produces stays in
        // that same view.
        views.setTextViewText(R.id.text_time, sdf.format(new Date()));
        views.setTextViewText(R.id.text_date, sdfDate.format(new Date()));
        // A background pass refreshes only the time and date, and returns before the weather and
        // click wiring.
        if (backgroundUpdate) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
            return;
        }

        // Get weather data
        WeatherInfo data = WeatherRepository.getCurrentWeather(context);
        // A null weather result leaves the description view at its layout default.
        if (data != null) {
            views.setTextViewText(R.id.text_weather, data.description);
        }

        Intent intent_main = new Intent(context, MainActivity.class);
        intent_main.setAction("action_widget");
        intent_main.putExtra("test", "test");
        // Shared request code 0 plus FLAG_UPDATE_CURRENT gives all instances one reused
        // PendingIntent.
        PendingIntent btn_ref_pending = PendingIntent.getActivity(context, 0, intent_main, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.layout_widget, btn_ref_pending);

        Intent intentService = new Intent(context, WeatherService.class);
        intentService.setAction("action_reload_widget");

        // The reload button starts WeatherService with the reload action.
        PendingIntent btn_refresh_pending = PendingIntent.getService(context, 0, intentService, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btn_reload, btn_refresh_pending);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
