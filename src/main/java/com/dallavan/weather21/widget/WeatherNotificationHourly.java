/*
 * Fills a home-screen widget with up to five hourly forecast slots from WeatherRepository and
 * pushes it through AppWidgetManager. onUpdate calls updateWidget for each widget id. updateWidget
 * formats hours with the pattern from WeatherUtils.getTimeFormat and passes each of the first five
 * entries to bindHourlyItem with that slot's view ids. It then wires the layout tap to
 * MainActivity and the reload button to WeatherService with action_reload_widget.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.weather.model.ForecastBase;
import app.weather.data.repository.WeatherRepository;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherNotificationHourly extends BaseWidget {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // A fresh RemoteViews is pushed whole, so slots not bound below show the layout's
        // defaults.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_hourly);

        // Hour labels follow whatever pattern getTimeFormat returns, in the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());

        // While loading, nothing is pushed, so the widget keeps its last content.
        if(forceUpdate) return;

        List<ForecastBase> hourlyList = WeatherRepository.getHourlyList(context);
        // With a null list all slots stay unbound; only indexes 0 to 4 have cases, so a 24-entry
        // list shows just its first five hours.
        if (hourlyList != null) {
            for (int i = 0; i < hourlyList.size(); i++) {
                ForecastBase weather = hourlyList.get(i);
                switch (i) {
                    case 0:
                        bindHourlyItem(context, remoteViews, weather, sdf, R.id.text_hourly_1, R.id.text_umbrella_1,
                                R.id.icon_hourly_1, R.id.text_temp_hourly_1);

                        break;

                    case 1:
                        bindHourlyItem(context, remoteViews, weather, sdf, R.id.text_hourly_2, R.id.text_umbrella_2,
                                R.id.icon_hourly_2, R.id.text_temp_hourly_2);

                        break;

                    case 2:
                        bindHourlyItem(context, remoteViews, weather, sdf, R.id.text_hourly_3, R.id.text_umbrella_3,
                                R.id.icon_hourly_3, R.id.text_temp_hourly_3);

                        break;

                    case 3:
                        bindHourlyItem(context, remoteViews, weather, sdf, R.id.text_hourly_4, R.id.text_umbrella_4,
                                R.id.icon_hourly_4, R.id.text_temp_hourly_4);

                        break;

                    case 4:
                        bindHourlyItem(context, remoteViews, weather, sdf, R.id.text_hourly_5, R.id.text_umbrella_5,
                                R.id.icon_hourly_5, R.id.text_temp_hourly_5);

                        break;
                }
            }
        }

        Intent intent1 = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so repeated
        // updates don't add new ones.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntent1);

        Intent intent2 = new Intent(context, WeatherService.class);
        intent2.setAction("action_reload_widget");
        PendingIntent pendingIntent2 = PendingIntent.getService(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, pendingIntent2);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    public static void bindHourlyItem(Context context, RemoteViews remoteViews, ForecastBase weather, SimpleDateFormat sdf,
                                      int time, int umbrella, int icon, int tempHourly) {
        // timestamp is read as seconds and scaled in long arithmetic, so 3,600 s becomes 3,600,000
        // ms.
        remoteViews.setTextViewText(time, sdf.format(new Date(weather.timestamp * 1000L)));
        remoteViews.setImageViewResource(icon, WeatherUtils.getWeatherIconRes(context, weather.code));
        // One value per hour: tempMax through toDisplayTemp, with a plain degree sign.
        remoteViews.setTextViewText(tempHourly, UnitFormat.toDisplayTemp(weather.tempMax) + "°");
        // The umbrella text appears only from 50 up: 49 leaves the layout's text, while 80 shows
        // 80%.
        if (weather.dayIndex >= 50) {
            remoteViews.setTextViewText(umbrella, weather.dayIndex + "%");
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Every id gets the same content, rebuilt separately for each id.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
