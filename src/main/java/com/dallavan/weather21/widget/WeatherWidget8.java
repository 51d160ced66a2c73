/*
 * Renders a home-screen widget with a clock, a date and current weather. onUpdate rebuilds each
 * placed widget through updateWidget, which builds a fresh RemoteViews and pushes it with
 * AppWidgetManager. The time and date are filled in on every call. Location, current conditions
 * and the two click targets are added only when the backgroundUpdate flag inherited from
 * BaseWidget is false. The city name and the 24-hour choice come from Prefs, and current
 * conditions come from WeatherRepository.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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

public class WeatherWidget8 extends BaseWidget {

    /**
     * updateAppWidget replaces the widget's whole view state, so every value and click handler
     * must be set again on each call. Anything left unset shows the layout's defaults.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager
            , int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_8);

        // The clock pattern comes from WeatherUtils, but the is_24h_format preference decides
        // whether the string is split below. The two must agree for the split to find an AM/PM
        // part.
        SimpleDateFormat sdfTime = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE, MMMM dd", Locale.getDefault());

        String time = sdfTime.format(new Date());

        boolean is24hFormat = Prefs.getInstance().getBoolean("is_24h_format", false);
        if (is24hFormat) {
            remoteViews.setTextViewText(R.id.text_time, time);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.GONE);
        } else {
            // The 12-hour string is split on spaces and index 1 is read, so the formatted time
            // must contain a space. Without one, arr has a single element and arr[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] arr = time.split(" ");

            remoteViews.setTextViewText(R.id.text_time, arr[0]);
            remoteViews.setTextViewText(R.id.text_am_pm, arr[1]);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.VISIBLE);
        }
        remoteViews.setTextViewText(R.id.text_date, sdfDate.format(new Date()));

        // Clock and date are set before this check, so a minute tick still shows the current
        // time. It gets no weather text and no click handlers.
        if (backgroundUpdate) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        // The stored city name is used first, with the location name as the fallback when it is
        // empty. Both default to an empty string, so the label can end up blank.
        String cityName = Prefs.getInstance().getString("cur_city_name", "");
        if (cityName.isEmpty()) {
            cityName = Prefs.getInstance().getString("cur_location_name", "");
        }
        remoteViews.setTextViewText(R.id.text_location, cityName);

        // When no current weather is stored, the temperature, icon and description keep the layout
        // defaults, but the click handlers below are still attached.
        WeatherInfo currWeather = WeatherRepository.getCurrentWeather(context);
        if (currWeather != null) {
            // The temperature text is the pressure field passed through toDisplayTemp, followed by
            // the unit name from UnitFormat.
            remoteViews.setTextViewText(
                    R.id.text_temperature,
                    UnitFormat.toDisplayTemp(currWeather.pressure) + UnitFormat.getTempUnitName(context));
            remoteViews.setImageViewResource(R.id.icon_weather,
                    WeatherRepository.getWeatherIcon(context, currWeather.iconCode, false));
            remoteViews.setTextViewText(R.id.text_weather, currWeather.description);
        }

        Intent mIntent = new Intent(context, MainActivity.class);
        mIntent.setAction("action_widget");
        mIntent.putExtra("test", "test");
        // The other widget classes here also use request code 0 with MainActivity and
        // action_widget. Extras don't count toward PendingIntent identity, so they all share one
        // PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras with this intent's.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, mPendingIntent);

        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction("action_reload_widget");
        // Tapping the reload button sends action_reload_widget to WeatherService rather than
        // opening the activity.
        PendingIntent reloadPendingIntent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * The system passes the ids of the placed instances of this widget, and each one is rebuilt on
     * its own with identical content.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
