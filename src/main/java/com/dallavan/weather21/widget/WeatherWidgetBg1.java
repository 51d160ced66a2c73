/*
 * Renders a clock widget over a selectable background image, with location and current conditions
 * added on top. updateWidget first sets the background from the wallpaper_number preference and
 * fills in the time and date. It then branches on two BaseWidget flags. backgroundUpdate pushes
 * only those parts, and forceUpdate pushes a loading state. When neither flag is set, it restores
 * the reload button and adds weather text and click handlers. onUpdate runs this once for every
 * widget id.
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

public class WeatherWidgetBg1 extends BaseWidget {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager
            , int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget_bg_1);

        // wallpaper_number indexes this array directly, so the order matters: values 0 to 9 select
        // bg1 to bg10.
        int[] bgs = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3
                , R.drawable.bg4, R.drawable.bg5
                , R.drawable.bg6, R.drawable.bg7, R.drawable.bg8
                , R.drawable.bg9, R.drawable.bg10};
        // A value of -2 means a bitmap from WeatherUtils.loadBackground. A value of -1, also the
        // default when unset, maps to index 0. Any other value is used as the index, so 3 selects
        // bg4, and a value outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        int wallpaperNumber = Prefs.getInstance().getInt("wallpaper_number", -1);
        if (wallpaperNumber == -2) {
            Bitmap bmp = WeatherUtils.loadBackground(context);
            // If no bitmap is returned, the background stays as the layout default.
            if (bmp != null)
                remoteViews.setImageViewBitmap(R.id.widget_background, bmp);
        } else {
            remoteViews.setImageViewResource(R.id.widget_background, bgs[wallpaperNumber == -1 ? 0 : wallpaperNumber]);
        }

        SimpleDateFormat sdfTime = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());
        // The semicolon lets a single format call produce both parts, which are split into two
        // views below.
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE;MMMM dd", Locale.getDefault());

        String time = sdfTime.format(new Date());
        boolean is24hFormat = Prefs.getInstance().getBoolean("is_24h_format", false);
        if (is24hFormat) {
            remoteViews.setTextViewText(R.id.text_time, time);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.GONE);
        } else {
            // The 12-hour string must contain a space, or arr[1] throws
            // ArrayIndexOutOfBoundsException. Only the first two pieces are shown.
            String[] arr = time.split(" ");

            remoteViews.setTextViewText(R.id.text_time, arr[0]);
            remoteViews.setTextViewText(R.id.text_am_pm, arr[1]);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.VISIBLE);
        }
        // Index 0 is the full weekday name, which goes to text_date. Index 1 is the month name
        // with a two-digit day, which goes to text_day.
        String[] arrDate = sdfDate.format(new Date()).split(";");
        remoteViews.setTextViewText(R.id.text_date, arrDate[0]);
        remoteViews.setTextViewText(R.id.text_day, arrDate[1]);

        // On a minute tick, only the background, clock and date reach the widget.
        if (backgroundUpdate) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        // During a forced refresh, a progress bar replaces the reload button, and the push returns
        // before location, weather and handlers are set. That push therefore carries no click
        // handlers until a normal update runs.
        if (forceUpdate) {
            remoteViews.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.GONE);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        // A normal update always clears the loading state, because the previous push may have left
        // the progress bar showing.
        remoteViews.setViewVisibility(R.id.pb_loading, View.GONE);
        remoteViews.setViewVisibility(R.id.btn_reload, View.VISIBLE);

        // There is no fallback to cur_location_name here, so an empty city name leaves the label
        // blank.
        String cityName = Prefs.getInstance().getString("cur_city_name", "");
        remoteViews.setTextViewText(R.id.text_location, cityName);

        WeatherInfo currWeather = WeatherRepository.getCurrentWeather(context);
        // Only the temperature and description are set, and no weather icon. With no stored
        // weather, both keep the layout defaults.
        if (currWeather != null) {
            remoteViews.setTextViewText(
                    R.id.text_temperature,
                    UnitFormat.toDisplayTemp(currWeather.pressure) + UnitFormat.getTempUnitName(context));
            remoteViews.setTextViewText(R.id.text_weather, currWeather.description);
        }

        Intent mIntent = new Intent(context, MainActivity.class);
        mIntent.setAction("action_widget");
        // This intent carries no extras. Because it shares its PendingIntent with widgets that add
        // the test extra, FLAG_UPDATE_CURRENT means whichever widget updates last decides whether
        // that extra is present.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, mPendingIntent);

        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction("action_reload_widget");
        PendingIntent reloadPendingIntent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The reload tap goes to WeatherService with action_reload_widget.
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Each widget id is rebuilt with the same background, clock and weather content.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
