/*
 * Builds and posts the app's notifications: an ongoing weather notification drawn with custom
 * RemoteViews, a minimal "updating" notification, and a one-off warning whose text comes from
 * forecast values checked against thresholds in Prefs. buildNotification chooses a collapsed and
 * an expanded layout by NOTIFICATION_POSITION and fills both through updateViews. It then adds
 * hourly or daily rows to the expanded one and attaches the open and reload PendingIntents.
 * Callers post it with showNotification and their own id. Weather data falls back to
 * WeatherRepository caches. On Android O and later, the constructor registers the "weather"
 * channel and each showWarningNotification registers a warning channel before notifying.
 */
package app.weather.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.support.text.util.StringUtil;
import app.weather.data.repository.WeatherRepository;
import app.weather.model.ForecastBase;
import app.weather.model.WeatherBase;
import app.weather.model.WeatherInfo;
import app.analytics.RemoteConfigHelper;

import androidx.core.app.NotificationCompat;

import com.dallavan.weather21.activity.SplashActivity;
import com.dallavan.weather21.services.WeatherService;
import com.dallavan.weather21.widget.WeatherNotificationDaily;
import com.dallavan.weather21.widget.WeatherNotificationHourly;
import com.forecast.weather.live.accurate.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherNotifier extends ContextWrapper {
    /**
     * Android keeps the importance, sound and vibration a channel got when it was first created. A
     * later createNotificationChannel call with the same id leaves those settings as they were.
     */
    private static final String CHANNEL_ID = "weather";
    private static final String WARNING_ON_CHANNEL_ID = "weather_warning_on";

    private static final String WARNING_OFF_CHANNEL_ID = "weather_warning_off";

    /**
     * Used only for warnings, so each new warning replaces the previous one in the shade.
     */
    private static final int NOTIFICATION_ID = 1234;

    /**
     * Indexed by the stored WALLPAPER_NUMBER, so the order is part of the saved data. Reordering
     * or removing entries changes which image saved settings point to.
     */
    public int[] backgroundIds = new int[]{
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4,
            R.drawable.bg5,
            R.drawable.bg6,
            R.drawable.bg7,
            R.drawable.bg8,
            R.drawable.bg9,
            R.drawable.bg10};

    private NotificationManager notificationManager;
    public WeatherNotifier(Context context) {
        super(context);

        // notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            // Low importance with lights and vibration off keeps repeated updates of the ongoing
            // notification silent. Registering an existing channel again on each construction
            // changes nothing.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            getNotificationManager().createNotificationChannel(channel);
        }
    }


    /**
     * Reads a JSON array, takes its first object, and fills iconCode from "WeatherIcon",
     * description from "WeatherText" and pressure from the "Temperature" field. It returns null
     * for an empty array, for a missing key (JSONException) or for any other exception.
     */
    private WeatherInfo parseCurrentWeather(String dataJson) {
        try {
            JSONArray jsonArray = new JSONArray(dataJson);
            if (jsonArray.length() > 0) {
                JSONObject currentObj = jsonArray.getJSONObject(0);
                WeatherInfo result = new WeatherInfo();
                result.iconCode = currentObj.getInt("WeatherIcon");
                result.description = currentObj.getString("WeatherText");
                result.pressure = WeatherRepository.parseTemperature(currentObj, "Temperature");
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Looked up once and cached, so the constructor and later calls share one manager.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


    // Drawable "f<temp>" for non-negative temperatures, "ft<-temp>" for negative ones
    private static int getTemperatureIconRes(Context context, int temperature) {
        // getIdentifier returns 0 rather than throwing when no drawable of that name exists. The
        // ic_launcher fallback therefore applies only when an exception is thrown.
        int resId;
        try {
            if (temperature >= 0) {
                resId = context.getResources().getIdentifier("f" + temperature, "drawable", context.getPackageName());
            } else {
                resId = context.getResources().getIdentifier("ft" + (-temperature), "drawable", context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resId = R.mipmap.ic_launcher;
        }
        return resId;
    }


    /**
     * Binds at most the first five daily entries into the fixed slots 1 to 5 and ignores any
     * further entries. A shorter or null list leaves the remaining slots as they were.
     */
    private void fillDailyForecast(RemoteViews views) {
        Context context = getApplicationContext();
        // Short weekday name, such as "Mon", in the default locale, which bindDailyItem uses to
        // label each day.
        SimpleDateFormat date = new SimpleDateFormat("EEE", Locale.getDefault());
        List<WeatherBase> weatherBase = WeatherRepository.getDailyList(context);
        if (weatherBase != null) {
            for (int index = 0; index < weatherBase.size(); index++) {
                WeatherBase wb = weatherBase.get(index);
                switch (index) {
                    case 0:
                        WeatherNotificationDaily.bindDailyItem(context, views, wb, date, R.id.text_daily_1, R.id.text_umbrella_1, R.id.icon_daily_1, R.id.text_temp_daily_1);
                        break;
                    case 1:
                        WeatherNotificationDaily.bindDailyItem(context, views, wb, date, R.id.text_daily_2, R.id.text_umbrella_2, R.id.icon_daily_2, R.id.text_temp_daily_2);
                        break;
                    case 2:
                        WeatherNotificationDaily.bindDailyItem(context, views, wb, date, R.id.text_daily_3, R.id.text_umbrella_3, R.id.icon_daily_3, R.id.text_temp_daily_3);
                        break;
                    case 3:
                        WeatherNotificationDaily.bindDailyItem(context, views, wb, date, R.id.text_daily_4, R.id.text_umbrella_4, R.id.icon_daily_4, R.id.text_temp_daily_4);
                        break;
                    case 4:
                        WeatherNotificationDaily.bindDailyItem(context, views, wb, date, R.id.text_daily_5, R.id.text_umbrella_5, R.id.icon_daily_5, R.id.text_temp_daily_5);
                        break;
                }
            }
        }
    }

   /**
    * Works the same way as fillDailyForecast for the first five hourly entries. The time pattern
    * comes from WeatherUtils.getTimeFormat.
    */
   private void fillHourlyForecast(RemoteViews views) {
       Context context = getApplicationContext();
       SimpleDateFormat timeFormat = new SimpleDateFormat(WeatherUtils.getTimeFormat(), Locale.getDefault());
       List<ForecastBase> weatherForecastList = WeatherRepository.getHourlyList(getApplicationContext());
       if (weatherForecastList != null) {
           for (int index = 0; index < weatherForecastList.size(); index++) {
               ForecastBase weather = weatherForecastList.get(index);
               switch (index) {
                   case 0:
                       WeatherNotificationHourly.bindHourlyItem(context, views, weather, timeFormat, R.id.text_hourly_1, R.id.text_umbrella_1, R.id.icon_hourly_1, R.id.text_temp_hourly_1);
                       break;
                   case 1:
                       WeatherNotificationHourly.bindHourlyItem(context, views, weather, timeFormat, R.id.text_hourly_2, R.id.text_umbrella_2, R.id.icon_hourly_2, R.id.text_temp_hourly_2);
                       break;
                   case 2:
                       WeatherNotificationHourly.bindHourlyItem(context, views, weather, timeFormat, R.id.text_hourly_3, R.id.text_umbrella_3, R.id.icon_hourly_3, R.id.text_temp_hourly_3);
                       break;
                   case 3:
                       WeatherNotificationHourly.bindHourlyItem(context, views, weather, timeFormat, R.id.text_hourly_4, R.id.text_umbrella_4, R.id.icon_hourly_4, R.id.text_temp_hourly_4);
                       break;
                   case 4:
                       WeatherNotificationHourly.bindHourlyItem(context, views, weather, timeFormat, R.id.text_hourly_5, R.id.text_umbrella_5, R.id.icon_hourly_5, R.id.text_temp_hourly_5);
                       break;
               }
           }
       }
   }

    /**
     * Fills the parts shared by every layout: background, location name, current conditions and
     * the rain or snow indicator. buildNotification calls it once for the collapsed view and once
     * for the expanded view, because they are separate RemoteViews.
     */
    private void updateViews(RemoteViews views, WeatherInfo info, boolean changeCurrentLocation) {
        Context context = getApplicationContext();
        SimpleDateFormat date = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // With the default -1 the layout keeps its own background. With -2 the saved bitmap is
        // used, and it is skipped if loading returns null. Any other value picks
        // backgroundIds[id].
        int id = Prefs.getInstance().getInt(Prefs.WALLPAPER_NUMBER, -1);
        if (id == -2) {
            Bitmap bm = WeatherUtils.loadBackground(context);
            if (bm != null) {
                views.setImageViewBitmap(R.id.iv_background, bm);
            }
        } else if (id != -1) {
                views.setImageViewResource(R.id.iv_background, backgroundIds[id]);
        }

        String cityName = Prefs.getInstance().getString(Prefs.CUR_CITY_NAME, "");
        AppLog.logDebugTagged("xxx getLocationFromIpFinished2", cityName);
        // Uses CUR_LOCATION_NAME when no city name is stored. If both are empty, the location text
        // is set to an empty string.
        if(cityName.isEmpty()) {
            cityName = Prefs.getInstance().getString(Prefs.CUR_LOCATION_NAME, "");
        }
        views.setTextViewText(R.id.text_location, cityName);
        // current weather
        if (info != null) {
            views.setImageViewResource(R.id.icon_weather, WeatherUtils.getWeatherIconRes(context, info.iconCode));
            // The current temperature comes from info.pressure, the first number of the pair from
            // info.precipitation and the second from info.minTemp, each passed through
            // toDisplayTemp. With values 25 and 18, the pair reads "25" + _do + "/" + "18" + _do.
            int temperature = UnitFormat.toDisplayTemp(info.pressure);
            int maxTemperature = UnitFormat.toDisplayTemp(info.precipitation);
            int minTemperature = UnitFormat.toDisplayTemp(info.minTemp);
            views.setTextViewText(R.id.text_temperature, temperature + context.getString(R.string._do));
            views.setTextViewText(R.id.text_min_max, maxTemperature + context.getString(R.string._do) + "/" + minTemperature + context.getString(R.string._do));
            views.setTextViewText(R.id.text_weather, info.description);
            // 24-hour HH:mm time at which this view was built, not the observation time.
            views.setTextViewText(R.id.text_time, date.format(new Date()));
        }
        List<ForecastBase> hourlyList = WeatherRepository.getHourlyList(getApplicationContext());
        if (hourlyList != null) {
            // Uses only the first hourly entry. dayIndex is shown as the rain percentage and
            // dayCode as the snow percentage. Whichever is higher is shown if it is at least 50,
            // and a tie goes to rain. For example dayIndex 60 and dayCode 70 shows the snow icon
            // and "70%". If both are under 50, the indicator is hidden. These three branches cover
            // every pair of values.
            if (hourlyList.get(0).dayIndex >= hourlyList.get(0).dayCode && hourlyList.get(0).dayIndex >= 50) {
                views.setViewVisibility(R.id.im_umbrella, View.VISIBLE);
                views.setImageViewResource(R.id.im_umbrella, R.drawable.ic_umbrella_rain);
                views.setTextViewText(R.id.text_umbrella, hourlyList.get(0).dayIndex + "%");
            } else if (hourlyList.get(0).dayCode >= hourlyList.get(0).dayIndex && hourlyList.get(0).dayCode >= 50) {
                views.setViewVisibility(R.id.im_umbrella, View.VISIBLE);
                views.setImageViewResource(R.id.im_umbrella, R.drawable.ic_umbrella_snow);
                views.setTextViewText(R.id.text_umbrella, hourlyList.get(0).dayCode + "%");
            } else if (hourlyList.get(0).dayIndex < 50 && hourlyList.get(0).dayCode < 50) {
                views.setViewVisibility(R.id.im_umbrella, View.GONE);
            }
        } else {
            // A null hourly cache hides the indicator.
            views.setViewVisibility(R.id.im_umbrella, View.GONE);
        }
    }

    public Notification buildNotification(WeatherInfo info, boolean changeCurrentLocation){
        Context context = getApplicationContext();
        // If no position is stored, the default comes from RemoteConfigHelper. Position 1 uses
        // layout 2 for both views. Position 2 uses layout 3 collapsed and 3_expanded expanded.
        // Position 3 uses layout 4 and 4_expanded. Anything else uses layout 1 for both.
        int pos = Prefs.getInstance().getInt(Prefs.NOTIFICATION_POSITION, RemoteConfigHelper.getNotificationPosition());
        int layoutId = R.layout.weather_notification_1;
        RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.weather_notification_1);
        switch (pos) {
            case 1:
                layoutId = R.layout.weather_notification_2;
                views = new RemoteViews(context.getPackageName(), R.layout.weather_notification_2);
                break;
            case 2:
                layoutId = R.layout.weather_notification_3;
                views = new RemoteViews(context.getPackageName(), R.layout.weather_notification_3_expanded);
                break;
            case 3:
                layoutId = R.layout.weather_notification_4;
                views = new RemoteViews(context.getPackageName(), R.layout.weather_notification_4_expanded);
                break;

        }

        // normalLayout is the collapsed view and views is the expanded one. They must be separate
        // objects because each gets its own updateViews pass and its own click handler.
        RemoteViews normalLayout = new RemoteViews(context.getPackageName(), layoutId);

        if (info == null) {
            // Falls back to the cached current weather. info can still be null, and updateViews
            // handles that case.
            info = WeatherRepository.getCurrentWeather(context);
        }

        // With no weather info the small icon uses temperature 0, which looks up drawable "f0".
        int iconTemperature = 0;
        if (info != null) {
            iconTemperature = UnitFormat.toDisplayTemp(info.pressure);
        }
        updateViews(normalLayout, info, changeCurrentLocation);
        // Request code 0 with FLAG_UPDATE_CURRENT means each rebuild updates the same
        // PendingIntents rather than creating new ones. Tapping the notification opens
        // SplashActivity.
        PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction("action_reload_notification");
        // The reload button sends action "action_reload_notification" to WeatherService.
        PendingIntent reloadPendingIntent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        normalLayout.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);
        // Ongoing with only-alert-once, so reposting under the same id updates the notification in
        // place without alerting again. The big view set here is replaced by views at the
        // setCustomBigContentView call further down.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setCustomContentView(normalLayout)
                .setSmallIcon(getTemperatureIconRes(context, iconTemperature))
                .setShowWhen(true)
                .setCustomBigContentView(normalLayout)
                .setContentIntent(clickPendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setOnlyAlertOnce(true);

        updateViews(views, info, changeCurrentLocation);

        // Only position 2 gets daily rows in the expanded view. Every other position gets hourly
        // rows.
        if (pos == 2) {
                fillDailyForecast(views);
        } else {
                fillHourlyForecast(views);
        }

        // The reload handler is set again because views is a separate RemoteViews from
        // normalLayout.
        views.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);
        builder.setCustomBigContentView(views);

        return builder.build();
    }

    /**
     * Plain text notification on the same low-importance channel, with no content intent or custom
     * view.
     */
    public Notification buildUpdateNotification() {
        return  new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.update_weather))
                .setPriority(Notification.PRIORITY_MIN)
                .setOnlyAlertOnce(true)
                .build();
    }

    public void showNotification(int id, Notification notification) {
        // Posting again with the same id replaces the earlier notification.
        getNotificationManager().notify(id, notification);
    }

    /**
     * Builds the message by appending, in order: umbrella if dayIndex ≥ VALUE_UMBRELLA, snow if
     * dayCode ≥ VALUE_SNOW, coat, low and high temperature checks on weatherInfo.pressure
     * truncated to int, and UV if windDirection ≥ VALUE_UV. Each check needs its ENABLE flag, and
     * every flag defaults to true. The temperature is compared as stored, without toDisplayTemp.
     * For example, with the defaults, a pop of 70 and a temperature of 10 produce the umbrella and
     * coat lines but no low or high line.
     */
    public void showWarningNotification(WeatherInfo weatherInfo, ForecastBase weatherForecast) {
        String message = "";
        Prefs prefs = Prefs.getInstance();
        if (weatherForecast != null) {
            int pop = weatherForecast.dayIndex;
            if (prefs.getBoolean(Prefs.ENABLE_UMBRELLA, true) && pop >= prefs.getInt(Prefs.VALUE_UMBRELLA, 50)) {
                message =  StringUtil.appendValueUnit(StringUtil.newStringBuilder("").append(getString(R.string.msg_need_umbrella)).append("\n")
                        .append(getString(R.string.rain_probability)).append(" "), pop, "%\n");
            }
        }
        if (weatherForecast != null) {
            int snow = weatherForecast.dayCode;
            if (prefs.getBoolean(Prefs.ENABLE_SNOW, true) && snow >= prefs.getInt(Prefs.VALUE_SNOW, 50)) {
                message = StringUtil.newStringBuilder(message).append(getString(R.string.msg_snow)).append("\n").toString();
            }
        }
        if (weatherInfo != null) {
            int temp = (int) weatherInfo.pressure;
            if (prefs.getBoolean(Prefs.ENABLE_COAT, true) && temp <= prefs.getInt(Prefs.VALUE_COAT_TEMP, 16)) {
                // Like the rain and snow texts, each one ends with a newline, so the sentences stay
                // apart whichever alert comes first.
                message = StringUtil.newStringBuilder(message).append(getString(R.string.msg_need_coat)).append("\n").toString();
            }
            if (prefs.getBoolean(Prefs.ENABLE_LOW_TEMP, true) && temp <= prefs.getInt(Prefs.VALUE_LOW_TEMP, 0)) {
                message = StringUtil.newStringBuilder(message).append(getString(R.string.msg_low_temperature)).append("\n").toString();
            }
            if (prefs.getBoolean(Prefs.ENABLE_HIGH_TEMP, true) && temp >= prefs.getInt(Prefs.VALUE_HIGH_TEMP, 35)) {
                message = StringUtil.newStringBuilder(message).append(getString(R.string.msg_high_temperature)).append("\n").toString();
            }
            if (prefs.getBoolean(Prefs.ENABLE_UV, true) && weatherInfo.windDirection >= prefs.getInt(Prefs.VALUE_UV, 6)) {
                // The UV text is appended last and gets no trailing newline.
                message = StringUtil.newStringBuilder(message).append(getString(R.string.msg_uv)).toString();
            }
        }

        // Nothing is posted when no check fired, including when both arguments are null.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Context context = getApplicationContext();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel;
            // On O and later there are three cases. With ringtone on, the WARNING_ON channel is
            // high importance with the default notification sound, and vibration follows its own
            // flag. With ringtone off and vibrate on, the WARNING_OFF channel is high importance,
            // silent and vibrating. With both off, WARNING_OFF is low importance.
            if (Prefs.getInstance().getBoolean(Prefs.ENABLE_NOTIFICATION_RINGTONE, true)) {
                notificationChannel = new NotificationChannel(WARNING_ON_CHANNEL_ID, getString(R.string.prepare_for_your_day), NotificationManager.IMPORTANCE_HIGH);
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);

                if (Prefs.getInstance().getBoolean(Prefs.ENABLE_NOTIFICATION_VIBRATE, true)) {
                    notificationChannel.enableVibration(true);
                    // Android reads this pattern as alternating millisecond durations, starting
                    // with a pause: wait 100, vibrate 200, wait 300, and so on.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                } else {
                    notificationChannel.enableVibration(false);
                }
                builder = new NotificationCompat.Builder(context, WARNING_ON_CHANNEL_ID);
            } else if (Prefs.getInstance().getBoolean(Prefs.ENABLE_NOTIFICATION_VIBRATE, true)) {
                notificationChannel = new NotificationChannel(WARNING_OFF_CHANNEL_ID, getString(R.string.prepare_for_your_day), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(null, null);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.enableVibration(true);
                builder = new NotificationCompat.Builder(context, WARNING_OFF_CHANNEL_ID);
            } else {
                notificationChannel = new NotificationChannel(WARNING_OFF_CHANNEL_ID, getString(R.string.prepare_for_your_day), NotificationManager.IMPORTANCE_LOW);
                builder = new NotificationCompat.Builder(context, WARNING_OFF_CHANNEL_ID);
            }
            // Lights, light colour and lockscreen visibility apply to whichever channel was chosen
            // above, before it is registered.
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(notificationChannel);
        } else {
            // Before O the channel id is ignored, so ringtone and vibrate are expressed through
            // the priority and defaults set on the builder itself.
            builder = new NotificationCompat.Builder(context, WARNING_OFF_CHANNEL_ID);
            if (Prefs.getInstance().getBoolean(Prefs.ENABLE_NOTIFICATION_RINGTONE, true)) {
                // Ringtone
                builder.setPriority(Notification.PRIORITY_HIGH);
                if (Prefs.getInstance().getBoolean(Prefs.ENABLE_NOTIFICATION_VIBRATE, true)) {
                    // Vibrate
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);

                } else {
                    // Remove vibrate
                    builder.setVibrate(null);
                }
            } else {
                // Mute
                builder.setPriority(Notification.PRIORITY_LOW);
                if (Prefs.getInstance().getBoolean(Prefs.ENABLE_NOTIFICATION_VIBRATE, true)) {
                    // Vibrate
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                } else {
                    // Remove vibrate
                    builder.setVibrate(null);
                }
            }
        }
        // BigTextStyle lets the multi-line message show in full when the notification is expanded.
        // With auto-cancel, a tap opens SplashActivity and clears the warning.
        builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.prepare_for_your_day))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        getNotificationManager().notify(NOTIFICATION_ID, builder.build());
    }
}
