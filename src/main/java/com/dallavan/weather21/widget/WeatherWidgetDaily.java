/*
 * Fills a five-slot daily forecast widget from the daily list in WeatherRepository. Each slot
 * shows a short weekday name, an icon and a two-number temperature line. updateWidget maps list
 * positions 0 to 4 onto fixed view ids through setDailyItem, then attaches the open and reload
 * handlers and pushes the views. When BaseWidget's forceUpdate flag is set, nothing is pushed, so
 * the widget keeps whatever it last showed.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.weather.util.UnitFormat;
import app.weather.model.WeatherBase;
import app.weather.data.repository.WeatherRepository;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherWidgetDaily extends BaseWidget {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager
            , int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_daily);

        // This returns before updateAppWidget, so the freshly inflated RemoteViews is discarded
        // and no loading state is shown.
        if (forceUpdate) {
            return;
        }

        // EEE gives the abbreviated weekday name in the default locale. The same formatter is
        // reused for every slot.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.getDefault());

        List<WeatherBase> dailies = WeatherRepository.getDailyList(context);
        if (dailies != null) {

            // Only indices 0 to 4 have a case, so any entries past the fifth are ignored. A
            // shorter list leaves the remaining slots at layout defaults. A null list leaves all
            // five at defaults, but the handlers are still set.
            for (int i = 0; i < dailies.size(); i++) {
                WeatherBase daily = dailies.get(i);
                switch (i) {
                    case 0:
                        setDailyItem(context, remoteViews, daily, sdf, R.id.text_daily_1, R.id.icon_daily_1, R.id.text_temp_daily_1);
                        break;
                    case 1:
                        setDailyItem(context, remoteViews, daily, sdf, R.id.text_daily_2, R.id.icon_daily_2, R.id.text_temp_daily_2);
                        break;
                    case 2:
                        setDailyItem(context, remoteViews, daily, sdf, R.id.text_daily_3, R.id.icon_daily_3, R.id.text_temp_daily_3);
                        break;
                    case 3:
                        setDailyItem(context, remoteViews, daily, sdf, R.id.text_daily_4, R.id.icon_daily_4, R.id.text_temp_daily_4);
                        break;
                    case 4:
                        setDailyItem(context, remoteViews, daily, sdf, R.id.text_daily_5, R.id.icon_daily_5, R.id.text_temp_daily_5);
                        break;
                }
            }
        }

        Intent mIntent = new Intent(context, MainActivity.class);
        mIntent.setAction("action_widget");
        mIntent.putExtra("test", "test");
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // This shares one PendingIntent with the other widgets through the same component, action
        // and request code 0. FLAG_UPDATE_CURRENT refreshes its extras.
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, mPendingIntent);

        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction("action_reload_widget");
        PendingIntent reloadPendingIntent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The reload button routes to WeatherService with action_reload_widget.
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Writes one slot. The timestamp is treated as seconds since the epoch and multiplied by
     * 1000L, giving in long arithmetic the milliseconds that Date expects. The temperature line
     * joins the latitude and longitude fields, each through toDisplayTemp, as "a° | b°". For
     * example, 8 and 15 give "8° | 15°".
     */
    public static void setDailyItem(Context context, RemoteViews remoteViews, WeatherBase daily, SimpleDateFormat sdf,
                                    int daily0, int icon0, int temp0) {
        remoteViews.setTextViewText(daily0,
                sdf.format(new Date(daily.timestamp * 1000L)));
        remoteViews.setImageViewResource(icon0,
                WeatherRepository.getWeatherIcon(context, daily.code, false));
        remoteViews.setTextViewText(temp0,
                UnitFormat.toDisplayTemp(daily.latitude) + "° | " + UnitFormat.toDisplayTemp(daily.longitude) + "°");
    }

    /**
     * Each widget id receives the same forecast slots.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
