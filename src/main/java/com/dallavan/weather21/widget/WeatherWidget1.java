/*
 * Fills a clock-and-weather widget with the time, the long date, the location name, the current
 * condition icon and text, and a feels-like and wind line, plus tap targets. When backgroundUpdate
 * is set, updateWidget stops after the clock part. Otherwise it also reads Prefs and
 * WeatherRepository and wires the layout and reload taps. onUpdate runs updateWidget for each
 * widget id.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.weather.model.WeatherInfo;
import app.weather.data.repository.WeatherRepository;
import app.weather.util.Prefs;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherWidget1 extends BaseWidget {
    private static ImageView iconView;

    public static void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_1);
        // The clock follows whatever pattern WeatherUtils.getTimeFormat returns.
        SimpleDateFormat sdfTime = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());
        // Full weekday, full month name and two-digit day, in the device locale.
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE, MMMM dd", Locale.getDefault());
        String time = sdfTime.format(new Date());
        boolean is24h = Prefs.getInstance().getBoolean("is_24h_format", false);
        if (is24h) {
            remoteViews.setTextViewText(R.id.text_time, time);
        } else {
            remoteViews.setTextViewText(R.id.text_time, time);
        }
        remoteViews.setTextViewText(R.id.text_date, sdfDate.format(new Date()));

        // On a minute tick, time and date are pushed, but location, weather and tap targets are
        // left out of this update.
        if (backgroundUpdate) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        String cityName = Prefs.getInstance().getString("cur_city_name", "");
        // The city name is used when it is non-empty; otherwise the stored location name is used,
        // which defaults to an empty string.
        remoteViews.setTextViewText(R.id.text_location, !cityName.isEmpty() ? cityName : Prefs.getInstance().getString("cur_location_name", ""));

        WeatherInfo currWeather = WeatherRepository.getCurrentWeather(context);
        // With no cached weather, the icon and both text lines keep the layout's defaults, since
        // the views are built fresh.
        if (currWeather != null) {
            remoteViews.setImageViewResource(R.id.icon_weather, WeatherRepository.getWeatherIcon(context,currWeather.iconCode, false));
            // The text is the description, a comma, then pressure through toDisplayTemp followed
            // by the _do string.
            remoteViews.setTextViewText(R.id.text_weather, currWeather.description + ", " + UnitFormat.toDisplayTemp(currWeather.pressure) + context.getResources().getString(R.string._do));
            // Reads humidity for the feels-like value, and uvIndex through formatSpeed for the
            // wind value.
            remoteViews.setTextViewText(R.id.text_wind, context.getResources().getString(R.string.feels_like) + ": " + UnitFormat.toDisplayTemp(currWeather.humidity) + context.getResources().getString(R.string._do) + " | " + context.getResources().getString(R.string.wind) + ": " + UnitFormat.formatSpeed(currWeather.uvIndex));
        }

        Intent intent1 = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, clearing activities
        // above it and passing this intent to its onNewIntent.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent1.setAction("action_widget");
        intent1.putExtra("extra_widget", "extra_widget");
        // PendingIntent matching ignores extras, so with FLAG_UPDATE_CURRENT a matching one takes
        // on this intent's extras.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntent1);

        Intent intent2 = new Intent(context, WeatherService.class);
        intent2.setAction("action_reload_widget");
        PendingIntent pendingIntent2 = PendingIntent.getService(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, pendingIntent2);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
