/*
 * Draws a larger widget: split clock, full date with year, place name, current conditions and a
 * row of up to five hourly forecast slots. onUpdate sends each widget id to the static
 * updateWidget. That method sets the clock and date, then returns early when the BaseWidget
 * backgroundUpdate flag is set. Otherwise it reads current weather and the hourly list from
 * WeatherRepository and fills each slot through setHourlyForecast, using the same time format for
 * the clock and the slot labels. The click intents are attached last and the views are pushed in
 * one updateAppWidget call.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.weather.util.Prefs;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;
import app.weather.model.ForecastBase;
import app.weather.model.WeatherBase;
import app.weather.model.WeatherInfo;
import app.weather.data.repository.WeatherRepository;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherWidget4 extends BaseWidget {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_4);
        SimpleDateFormat sdf = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
        String strTime = sdf.format(new Date());
        // Splitting on the colon means "10:45 PM" becomes "10" and "45 PM"; without a colon
        // parts[1] throws.
        String[] parts = strTime.split(":");
        if (Prefs.getInstance().getBoolean("is_24h_format", false)) {
            views.setTextViewText(R.id.text_time, parts[0]);
            views.setTextViewText(R.id.text_time_minute, parts[1]);
            views.setTextViewText(R.id.text_am_pm, "");
        } else {
            views.setTextViewText(R.id.text_time, parts[0]);
            // The first two characters after the colon are the minutes, and the rest, for example
            // " PM", goes to the AM/PM view. trim only changes anything when the second character
            // is a space.
            views.setTextViewText(R.id.text_time_minute, parts[1].substring(0, 2).trim());
            views.setTextViewText(R.id.text_am_pm, parts[1].substring(2));
        }
        views.setTextViewText(R.id.text_date, sdfDate.format(new Date()));
        // Background passes end after the clock and date, so the location, weather, forecast slots
        // and taps keep their layout defaults.
        if (backgroundUpdate) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
            return;
        }

        String name = Prefs.getInstance().getString("cur_city_name", "");
        // Uses the location name only when no city name is stored.
        if (name.isEmpty()) name = Prefs.getInstance().getString("cur_location_name", "");
        views.setTextViewText(R.id.text_location, name);

        // Get weather data
        WeatherInfo data = WeatherRepository.getCurrentWeather(context);
        if (data != null) {
            // The current reading is followed by the unit name from UnitFormat, unlike the bare
            // degree sign used in the hourly slots.
            views.setTextViewText(R.id.text_temperature, UnitFormat.toDisplayTemp(data.pressure)+UnitFormat.getTempUnitName(context));
            views.setImageViewResource(R.id.icon_weather, WeatherRepository.getWeatherIcon(context, data.iconCode, false));
            views.setTextViewText(R.id.text_weather, data.description);
        }
        // A null list skips the whole forecast row and leaves every slot at its layout default.
        List<ForecastBase> forecastList = WeatherRepository.getHourlyList(context);

        if (forecastList != null) {
            // Entry i fills slot i+1. Entries past index 4 match no case and are ignored, and
            // slots beyond a shorter list keep their layout text; a list of 3 fills slots 1 to 3.
            for (int i = 0; i < forecastList.size(); i++) {
                ForecastBase forecast = forecastList.get(i);
                switch (i) {
                    case 0:
                        setHourlyForecast(context, views, forecast, sdf, R.id.text_hourly_1, R.id.icon_hourly_1, R.id.text_temp_hourly_1);
                        break;
                    case 1:
                        setHourlyForecast(context, views, forecast, sdf, R.id.text_hourly_2, R.id.icon_hourly_2, R.id.text_temp_hourly_2);
                        break;
                    case 2:
                        setHourlyForecast(context, views, forecast, sdf, R.id.text_hourly_3, R.id.icon_hourly_3, R.id.text_temp_hourly_3);
                        break;
                    case 3:
                        setHourlyForecast(context, views, forecast, sdf, R.id.text_hourly_4, R.id.icon_hourly_4, R.id.text_temp_hourly_4);
                        break;
                    case 4:
                        setHourlyForecast(context, views, forecast, sdf, R.id.text_hourly_5, R.id.icon_hourly_5, R.id.text_temp_hourly_5);
                        break;
                }
            }
        }

        // Set onClick listeners
        Intent intent_main = new Intent(context, MainActivity.class);
        intent_main.setAction("action_widget");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every instance share this PendingIntent.
        PendingIntent btn_ref_pending = PendingIntent.getActivity(context, 0, intent_main, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.layout_widget, btn_ref_pending);

        Intent intentService = new Intent(context, WeatherService.class);
        intentService.setAction("action_reload_widget");

        // The reload button starts WeatherService with the reload action.
        PendingIntent btn_refresh_pending = PendingIntent.getService(context, 0, intentService, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btn_reload, btn_refresh_pending);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Writes one forecast entry into the three views whose ids it is given: the time label, the
     * icon and the temperature.
     */
    private static void setHourlyForecast(Context context, RemoteViews views,
                                          ForecastBase forecast, SimpleDateFormat sdf,
                                          int textId, int iconId, int tempId) {
        // The timestamp is in seconds and Date expects milliseconds, so it is multiplied by 1000L,
        // and the L keeps the product in long arithmetic; 1700000000 becomes 1700000000000.
        views.setTextViewText(textId, sdf.format(new Date(forecast.timestamp * 1000L)));
        views.setImageViewResource(iconId, WeatherRepository.getWeatherIcon(context, forecast.code, false));
        // Shows tempMax after toDisplayTemp with a plain degree sign and no unit name.
        views.setTextViewText(tempId, UnitFormat.toDisplayTemp(forecast.tempMax) + "°");
    }

    private static void setDailyForecast(Context context, RemoteViews views,
                                         WeatherBase forecast, SimpleDateFormat sdf,
                                         int textId, int iconId, int tempId) {
        views.setTextViewText(textId, sdf.format(new Date(forecast.timestamp * 1000L)));
        views.setImageViewResource(iconId, WeatherRepository.getWeatherIcon(context, forecast.code, false));
        views.setTextViewText(tempId, UnitFormat.toDisplayTemp(forecast.latitude) + "° | " + UnitFormat.toDisplayTemp(forecast.longitude) + "°");
    }
}
