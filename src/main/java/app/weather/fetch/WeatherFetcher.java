package app.weather.fetch;

import android.content.Context;

import app.weather.data.repository.WeatherRepository;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.WeatherCallback;
import app.weather.model.HourlyForecast;

import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * HourActivity's hourly loads, delivered to the listener registered under the model's key:
 * hours through onHourlyList, past hours through onDailyList.
 */
public class WeatherFetcher {

    /** The next 24 hours, cached as <name>_hourly.json. flag: always false, changes nothing. */
    public static void fetchHourly(Context ctx, LocationModel model, boolean flag) {
        WeatherLoader.fetch(ctx, WeatherHourlyLoader.hourlyUrl(ctx, model, 24), WeatherLoader.cacheName(model, "_hourly.json"),
                WeatherHourlyLoader::parseHours, hours -> deliverHours(model, hours), WeatherLoader.LOG_FAILURE);
    }

    /**
     * The forecast hours (of the next 120) that fall on the day of epochSeconds in timeZoneId. mode
     * is HourActivity's own fetch mode; it decides there what follows, not here.
     */
    public static void fetchHoursOfDay(Context ctx, LocationModel model, long epochSeconds, int mode, String timeZoneId) {
        String day = WeatherRepository.formatTime(timeZoneId, epochSeconds, "yyyyMMdd");
        WeatherLoader.fetch(ctx, WeatherHourlyLoader.hourlyUrl(ctx, model, 120), null, body -> {
            List<HourlyForecast> hours = WeatherHourlyLoader.parseHours(body);
            for (Iterator<HourlyForecast> it = hours.iterator(); it.hasNext(); ) {
                if (!day.equals(WeatherRepository.formatTime(timeZoneId, it.next().timestamp, "yyyyMMdd"))) {
                    it.remove();
                }
            }
            return hours;
        }, hours -> deliverHours(model, hours), WeatherLoader.LOG_FAILURE);
    }

    /** The past 24 hours of observed conditions, oldest first. */
    public static void fetchPastHours(Context ctx, LocationModel model) {
        String url = ctx.getString(R.string.url_historical_conditions, model.getLocationKey(), WeatherLoader.API_KEY,
                WeatherRepository.getLanguageCode(ctx), "true");
        WeatherLoader.fetch(ctx, url, null, body -> {
            List<HourlyForecast> hours = WeatherHourlyLoader.parseHours(body);
            Collections.reverse(hours);
            return hours;
        }, hours -> {
            WeatherCallback callback = ListenerRegistry.getInstance().getListener(model.getKey());
            if (callback != null) {
                callback.onDailyList(hours, model);
            }
        }, WeatherLoader.LOG_FAILURE);
    }

    private static void deliverHours(LocationModel model, List<HourlyForecast> hours) {
        WeatherCallback callback = ListenerRegistry.getInstance().getListener(model.getKey());
        if (callback != null) {
            callback.onHourlyList(hours, model);
        }
    }
}
