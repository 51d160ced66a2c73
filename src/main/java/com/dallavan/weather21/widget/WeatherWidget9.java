/*
 * Renders a compact current-weather widget with a location, a temperature, a min | max line and an
 * icon, and no clock. onUpdate calls updateWidget once per widget id. updateWidget returns early
 * with a bare layout when BaseWidget's backgroundUpdate flag is set. Otherwise it reads Prefs and
 * WeatherRepository and attaches a tap-to-open handler and a reload handler before pushing.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.weather.util.Prefs;
import app.weather.util.UnitFormat;
import app.weather.model.WeatherInfo;
import app.weather.data.repository.WeatherRepository;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

public class WeatherWidget9 extends BaseWidget {

    /**
     * Nothing is kept between calls, so each text, icon and handler is rebuilt into a new
     * RemoteViews every time.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager
            , int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_9);

        // On a minute tick, the freshly inflated layout is pushed with nothing set. The widget then
        // shows only layout defaults and has no click handlers.
        if (backgroundUpdate) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        // The location name is used only when the city name is empty. An empty result from both
        // leaves the label blank.
        String cityName = Prefs.getInstance().getString("cur_city_name", "");
        if (cityName.isEmpty()) {
            cityName = Prefs.getInstance().getString("cur_location_name", "");
        }
        remoteViews.setTextViewText(R.id.text_location, cityName);

        WeatherInfo currWeather = WeatherRepository.getCurrentWeather(context);
        if (currWeather != null) {
            // The temperature is the pressure field through toDisplayTemp, with the _do string
            // appended in place of the UnitFormat unit name.
            remoteViews.setTextViewText(
                    R.id.text_temperature,
                    UnitFormat.toDisplayTemp(currWeather.pressure) + context.getResources().getString(R.string._do));
            // The min comes from minTemp and the max from the precipitation field, both through
            // toDisplayTemp. For example, 12 and 20 produce "12", then _do, then " | 20", then
            // _do.
            int min = UnitFormat.toDisplayTemp(currWeather.minTemp);
            int max = UnitFormat.toDisplayTemp(currWeather.precipitation);
            remoteViews.setTextViewText(R.id.text_weather,
                    min + context.getString(R.string._do) + " | " + max + context.getString(R.string._do));
            remoteViews.setImageViewResource(R.id.icon_weather,
                    WeatherRepository.getWeatherIcon(context, currWeather.iconCode, false));
        }

        Intent mIntent = new Intent(context, MainActivity.class);
        mIntent.setAction("action_widget");
        mIntent.putExtra("test", "test");
        // This shares the single PendingIntent keyed by MainActivity, action_widget and request
        // code 0 with the other widgets. FLAG_UPDATE_CURRENT replaces its extras on each call.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, mPendingIntent);

        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction("action_reload_widget");
        PendingIntent reloadPendingIntent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The reload tap goes to WeatherService with action_reload_widget, not to the activity.
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Each widget id gets its own full rebuild and push.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
