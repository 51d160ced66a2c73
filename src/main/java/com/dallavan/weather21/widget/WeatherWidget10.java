/*
 * Fills a widget whose top line joins the time and the long date, followed by the location name
 * and the current temperature, icon and description. When backgroundUpdate is set, updateWidget
 * pushes only that line. Otherwise it also reads Prefs and WeatherRepository and wires the layout
 * tap to MainActivity and the reload button to WeatherService. onUpdate runs it for each widget
 * id.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.support.text.util.StringUtil;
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

public class WeatherWidget10 extends BaseWidget {
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, final int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_10);
        SimpleDateFormat sdfTime = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());
        // Full weekday, full month name and two-digit day, in the device locale.
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE, MMMM dd",Locale.getDefault());
        String time = sdfTime.format(new Date());
        boolean is24h = Prefs.getInstance().getBoolean("is_24h_format", false);
        if (is24h) {
            // The line takes the form time, ' - ', date, with the time pattern taken from
            // getTimeFormat.
            remoteViews.setTextViewText(R.id.text_time, StringUtil.newStringBuilder(time).append(" - ").
                    append(sdf1.format(new Date())).
                    toString());
        } else {
            remoteViews.setTextViewText(R.id.text_time, StringUtil.newStringBuilder(time).append(" - ").append(sdf1.format(new Date())).toString());
        }

        // On a minute tick, only the time line is pushed. Location, weather and tap targets are
        // skipped.
        if (backgroundUpdate) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        String cityName = Prefs.getInstance().getString("cur_city_name", "");

        // City name when non-empty, else the stored location name, else an empty string.
        remoteViews.setTextViewText(R.id.text_location, !cityName.isEmpty() ? cityName : Prefs.getInstance().getString("cur_location_name", ""));

        WeatherInfo currWeather = WeatherRepository.getCurrentWeather(context);

        // A null result leaves temperature, icon and description at the layout's defaults.
        if (currWeather != null) {
            // pressure through toDisplayTemp, followed by the unit name UnitFormat gives for this
            // context.
            remoteViews.setTextViewText(R.id.text_temperature, UnitFormat.toDisplayTemp(currWeather.pressure) + UnitFormat.getTempUnitName(context));
            remoteViews.setImageViewResource(R.id.icon_weather, WeatherRepository.getWeatherIcon(context, currWeather.iconCode, false));
            remoteViews.setTextViewText(R.id.text_weather, currWeather.description);
        }

        Intent intent1 = new Intent(context, MainActivity.class);
        intent1.setAction("action_widget");
        intent1.putExtra("test","test");
        // Matching ignores extras, so FLAG_UPDATE_CURRENT puts this intent's extras on any
        // existing matching PendingIntent.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntent1);


        Intent intent2 = new Intent(context, WeatherService.class);
        intent2.setAction("action_reload_widget");
        // The reload button starts WeatherService with action_reload_widget; request code 0 plus
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent.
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
