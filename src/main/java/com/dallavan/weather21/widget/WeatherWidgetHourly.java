/*
 * Fills a five-slot hourly forecast widget from the hourly list in WeatherRepository. Each slot
 * shows a clock time, an icon and one temperature. updateWidget maps list positions 0 to 4 to
 * fixed view ids through setHourlyItem, then sets the open and reload handlers and pushes the
 * result. If BaseWidget's forceUpdate flag is set, updateWidget returns without pushing anything,
 * and the previous content stays on screen.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;
import app.weather.model.ForecastBase;
import app.weather.data.repository.WeatherRepository;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherWidgetHourly extends BaseWidget {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager
            , int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_hourly);

        // Slot labels use the same time pattern as the clock widgets. The whole formatted string,
        // including any AM/PM part, goes into one text view per slot.
        SimpleDateFormat sdf = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());

        // Returning here skips updateAppWidget entirely, so the widget keeps its last pushed state
        // during a forced refresh.
        if (forceUpdate) {
            return;
        }

        List<ForecastBase> hourlies = WeatherRepository.getHourlyList(context);
        if (hourlies != null) {

            // Entries after index 4 match no case and are skipped. With fewer than five entries,
            // the remaining slots keep layout defaults.
            for (int i = 0; i < hourlies.size(); i++) {
                ForecastBase hourly = hourlies.get(i);

                switch (i) {
                    case 0:
                        setHourlyItem(context, remoteViews, hourly, sdf, R.id.text_hourly_1, R.id.icon_hourly_1, R.id.text_temp_hourly_1);
                        break;
                    case 1:
                        setHourlyItem(context, remoteViews, hourly, sdf, R.id.text_hourly_2, R.id.icon_hourly_2, R.id.text_temp_hourly_2);
                        break;
                    case 2:
                        setHourlyItem(context, remoteViews, hourly, sdf, R.id.text_hourly_3, R.id.icon_hourly_3, R.id.text_temp_hourly_3);
                        break;
                    case 3:
                        setHourlyItem(context, remoteViews, hourly, sdf, R.id.text_hourly_4, R.id.icon_hourly_4, R.id.text_temp_hourly_4);
                        break;
                    case 4:
                        setHourlyItem(context, remoteViews, hourly, sdf, R.id.text_hourly_5, R.id.icon_hourly_5, R.id.text_temp_hourly_5);
                        break;
                }
            }
        }

        Intent mIntent = new Intent(context, MainActivity.class);
        mIntent.setAction("action_widget");
        mIntent.putExtra("test", "test");
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The activity PendingIntent is shared with the other widget classes, and
        // FLAG_UPDATE_CURRENT rewrites its extras on each update.
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, mPendingIntent);

        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction("action_reload_widget");
        PendingIntent reloadPendingIntent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping reload starts WeatherService with action_reload_widget.
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Writes one slot. The timestamp is read as seconds and turned into the milliseconds Date
     * expects by multiplying by 1000L in long arithmetic. The temperature is tempMax through
     * toDisplayTemp with a degree sign, so 17 shows as "17°".
     */
    public static void setHourlyItem(Context context, RemoteViews remoteViews,
                                     ForecastBase hourly, SimpleDateFormat sdf,
                                     int hourly0, int icon0, int temp0) {
        remoteViews.setTextViewText(hourly0, sdf.format(new Date(hourly.timestamp * 1000L)));
        remoteViews.setImageViewResource(icon0, WeatherRepository.getWeatherIcon(context, hourly.code, false));
        remoteViews.setTextViewText(temp0,
                UnitFormat.toDisplayTemp(hourly.tempMax) + "°");
    }

    /**
     * Every placed widget id is rebuilt from the same hourly list.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
