/*
 * Draws a widget with a split clock, a short date, current temperature, icon and a max | min line,
 * plus a reload button that can switch to a loading spinner. onUpdate sends each widget id to the
 * static updateWidget. That method reads two BaseWidget flags in order: backgroundUpdate stops
 * after the clock and date, and forceUpdate pushes a loading state with the spinner shown. Only a
 * pass with neither flag set restores the reload button, loads weather and attaches click intents.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.weather.util.Prefs;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;
import app.weather.model.WeatherInfo;
import app.weather.data.repository.WeatherRepository;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherWidget6 extends BaseWidget {
    private ImageView weatherIcon;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_6);
        SimpleDateFormat sdf = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
        String strTime = sdf.format(new Date());

        // Splitting on the colon turns "10:45 PM" into "10" and "45 PM"; the formatted time must
        // contain a colon.
        String[] mTime = strTime.split(":");
        // The preference defaults to false. In 24-hour mode the minute part is used whole and the
        // AM/PM view is removed.
        if (Prefs.getInstance().getBoolean("is_24h_format", false)) {
            views.setTextViewText(R.id.text_time, mTime[0]);
            views.setTextViewText(R.id.text_time_minute, mTime[1]);
            views.setViewVisibility(R.id.text_am_pm, View.GONE);
        } else {
            views.setTextViewText(R.id.text_time, mTime[0]);
            // Takes two minute digits and sends the rest, for example " PM", to the AM/PM view.
            views.setTextViewText(R.id.text_time_minute, mTime[1].substring(0, 2));
            views.setTextViewText(R.id.text_am_pm, mTime[1].substring(2));
        }
        views.setTextViewText(R.id.text_date, sdfDate.format(new Date()));
        // Checked before forceUpdate, so a background pass never shows the spinner.
        if (backgroundUpdate) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
            return;
        }

        // While forceUpdate is set, the spinner replaces the reload button and the method returns
        // before weather and click intents are set, so that pass pushes views with no click
        // targets.
        if (forceUpdate) {
            views.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            views.setViewVisibility(R.id.btn_reload, View.GONE);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            return;
        }

        // A normal pass hides the spinner and shows the reload button again, undoing the loading
        // state pushed by a force-update pass.
        views.setViewVisibility(R.id.pb_loading, View.GONE);
        views.setViewVisibility(R.id.btn_reload, View.VISIBLE);
        WeatherInfo data = WeatherRepository.getCurrentWeather(context);
        // A null result leaves the temperature, icon and max | min views at their layout defaults.
        if (data != null) {
            views.setTextViewText(R.id.text_temperature, UnitFormat.toDisplayTemp(data.pressure)+UnitFormat.getTempUnitName(context));
            views.setImageViewResource(R.id.icon_weather, WeatherRepository.getWeatherIcon(context, data.iconCode, false));
            int maxTemp = UnitFormat.toDisplayTemp(data.precipitation);
            int minTemp = UnitFormat.toDisplayTemp(data.minTemp);
            // Both numbers go through toDisplayTemp and are each followed by the _do string and
            // joined by " | ", so 24 and 17 give 24, _do, " | ", 17, _do.
            views.setTextViewText(R.id.text_weather, maxTemp +context.getString(R.string._do)+ " | " + minTemp+context.getString(R.string._do));
        }
        
        Intent intent_main = new Intent(context, MainActivity.class);
        intent_main.setAction("action_widget");
        intent_main.putExtra("test", "test");
        // Request code 0 and FLAG_UPDATE_CURRENT make all instances share and refresh one
        // PendingIntent.
        PendingIntent btn_ref_pending = PendingIntent.getActivity(context, 0, intent_main, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.layout_widget, btn_ref_pending);

        Intent intentService = new Intent(context, WeatherService.class);
        intentService.setAction("action_reload_widget");

        // The reload button starts WeatherService with the reload action; it is wired only on
        // normal passes.
        PendingIntent btn_refresh_pending = PendingIntent.getService(context, 0, intentService, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btn_reload, btn_refresh_pending);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
