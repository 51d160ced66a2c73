/*
 * Renders a clock-and-weather widget over a selectable background. It shows the temperature
 * together with the city, a description, a min / max line and an icon. updateWidget sets the
 * background, time and date first. It then stops early for BaseWidget's backgroundUpdate flag, or
 * shows a loading state for forceUpdate. Otherwise it fills in the weather and attaches the open
 * and reload handlers. onUpdate applies this to every widget id.
 */
package com.dallavan.weather21.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class WeatherWidgetBg2 extends BaseWidget {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager
            , int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_bg_2);

        // The position in this array is what wallpaper_number selects, so 0 to 9 map to bg1 to
        // bg10.
        int[] bgs = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3
                , R.drawable.bg4, R.drawable.bg5
                , R.drawable.bg6, R.drawable.bg7, R.drawable.bg8
                , R.drawable.bg9, R.drawable.bg10};
        // A value of -2 uses a loaded bitmap, and -1 (the unset default) uses index 0. Every other
        // value indexes bgs directly, so 5 selects bg6, and anything beyond 0 to 9 throws
        // ArrayIndexOutOfBoundsException.
        int wallpaperNumber = Prefs.getInstance().getInt("wallpaper_number", -1);
        if (wallpaperNumber == -2) {
            Bitmap bmp = WeatherUtils.loadBackground(context);
            // A null bitmap leaves the layout's default background in place.
            if (bmp != null)
                remoteViews.setImageViewBitmap(R.id.widget_background, bmp);
        } else {
            remoteViews.setImageViewResource(R.id.widget_background, bgs[wallpaperNumber == -1 ? 0 : wallpaperNumber]);
        }

        SimpleDateFormat sdfTime = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());
        // The full weekday, the month name and a two-digit day go into a single text_date view.
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE, MMMM dd", Locale.getDefault());

        String time = sdfTime.format(new Date());
        boolean is24hFormat = Prefs.getInstance().getBoolean("is_24h_format", false);
        if (is24hFormat) {
            remoteViews.setTextViewText(R.id.text_time, time);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.GONE);
        } else {
            // Splitting on a space and reading arr[1] requires the 12-hour string to contain a
            // space, otherwise ArrayIndexOutOfBoundsException is thrown.
            String[] arr = time.split(" ");

            remoteViews.setTextViewText(R.id.text_time, arr[0]);
            remoteViews.setTextViewText(R.id.text_am_pm, arr[1]);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.VISIBLE);
        }
        remoteViews.setTextViewText(R.id.text_date, sdfDate.format(new Date()));

        // On a minute tick, only the background, clock and date are pushed.
        if (backgroundUpdate) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        // A forced refresh shows the progress bar, hides the reload button and pushes without
        // weather or click handlers.
        if (forceUpdate) {
            remoteViews.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.GONE);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        // Every normal update resets the loading state, since a forced push may have left it
        // visible.
        remoteViews.setViewVisibility(R.id.pb_loading, View.GONE);
        remoteViews.setViewVisibility(R.id.btn_reload, View.VISIBLE);

        // The city name is read here but shown only inside the null check, appended to the
        // temperature. With no stored weather, it is not displayed at all.
        String cityName = Prefs.getInstance().getString("cur_city_name", "");

        WeatherInfo currWeather = WeatherRepository.getCurrentWeather(context);
        if (currWeather != null) {
            remoteViews.setImageViewResource(R.id.icon_weather,
                    WeatherRepository.getWeatherIcon(context, currWeather.iconCode, false));

            // The text is toDisplayTemp of the pressure field, then the unit name, then " - ",
            // then the city. So 21 with city Oslo reads as 21, the unit name, then " - Oslo".
            remoteViews.setTextViewText(
                    R.id.text_temperature,
                    UnitFormat.toDisplayTemp(currWeather.pressure) + UnitFormat.getTempUnitName(context) + " - " + cityName);
            remoteViews.setTextViewText(R.id.text_weather, currWeather.description);
            // The min comes from minTemp and the max from the precipitation field, each followed
            // by the _do string and joined by " / ".
            remoteViews.setTextViewText(R.id.text_temp_max_min,
                    UnitFormat.toDisplayTemp(currWeather.minTemp) + context.getString(R.string._do)
                            + " / " + UnitFormat.toDisplayTemp(currWeather.precipitation) + context.getString(R.string._do));
        }

        Intent mIntent = new Intent(context, MainActivity.class);
        mIntent.setAction("action_widget");
        // This shares the MainActivity PendingIntent with the other widgets, and
        // FLAG_UPDATE_CURRENT swaps in this intent's extras, which are none here.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, mPendingIntent);

        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction("action_reload_widget");
        PendingIntent reloadPendingIntent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Each placed widget id is rebuilt and pushed separately.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
