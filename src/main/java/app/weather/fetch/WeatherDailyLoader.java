package app.weather.fetch;

import android.content.Context;

import app.weather.data.repository.WeatherRepository;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.WeatherCallback;
import app.weather.model.DetailedWeather;
import app.weather.model.WeatherBase;

import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 10-day forecast, cached as <name>_daily.json, for the listener registered under the model's
 * key. Two jobs: the day list (onWeatherBaseList; the service's loads) and the day details
 * (onDetailedWeather; HomeFragment2 asks for them once the day list has arrived, DailyActivity
 * shows them). flag: every caller passes false, it changes nothing.
 */
public class WeatherDailyLoader {

    public static void loadDailyDetails(Context ctx, LocationModel model, boolean flag) {
        fetchDays(ctx, model, days -> {
            WeatherCallback callback = ListenerRegistry.getInstance().getListener(model.getKey());
            if (callback != null) {
                callback.onWeatherBaseList(new ArrayList<WeatherBase>(days), model);
            }
        });
    }

    public static void loadDailyForecasts(Context ctx, LocationModel model, boolean flag) {
        fetchDays(ctx, model, days -> {
            WeatherCallback callback = ListenerRegistry.getInstance().getListener(model.getKey());
            if (callback != null) {
                callback.onDetailedWeather(days, model);
            }
        });
    }

    private static void fetchDays(Context ctx, LocationModel model, Consumer<List<DetailedWeather>> onDays) {
        String url = ctx.getString(R.string.url_daily_forecast, model.getLocationKey(), WeatherLoader.API_KEY,
                WeatherRepository.getLanguageCode(ctx), "true");
        WeatherLoader.fetch(ctx, url, WeatherLoader.cacheName(model, "_daily.json"), WeatherDailyLoader::parseDays,
                onDays, WeatherLoader.LOG_FAILURE);
    }

    /**
     * Fields as the daily readers read them: latitude/longitude the day's min/max temperature,
     * startIndex/endIndex the rain/snow probability, name the date (for its zone), text and code
     * the day's phrase and icon, sun and moon times in epoch seconds.
     */
    public static List<DetailedWeather> parseDays(String body) throws JSONException {
        JSONArray array = new JSONObject(body).getJSONArray("DailyForecasts");
        List<DetailedWeather> days = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            JSONObject temperature = o.getJSONObject("Temperature");
            JSONObject day = o.getJSONObject("Day");
            JSONObject wind = day.getJSONObject("Wind");
            DetailedWeather item = new DetailedWeather();
            item.timestamp = o.getLong("EpochDate");
            item.name = o.getString("Date");
            item.code = day.getInt("Icon");
            item.text = day.getString("IconPhrase");
            item.latitude = temperature.getJSONObject("Minimum").getDouble("Value");
            item.longitude = temperature.getJSONObject("Maximum").getDouble("Value");
            item.startIndex = day.getInt("RainProbability");
            item.endIndex = day.getInt("SnowProbability");
            item.sunrise = o.getJSONObject("Sun").getLong("EpochRise");
            item.sunset = o.getJSONObject("Sun").getLong("EpochSet");
            item.moonrise = o.getJSONObject("Moon").getLong("EpochRise");
            item.moonset = o.getJSONObject("Moon").getLong("EpochSet");
            item.windSpeed = wind.getJSONObject("Speed").getDouble("Value");
            item.windDirection = wind.getJSONObject("Direction").getString("Localized");
            item.cloudCover = day.getInt("CloudCover");
            item.humidity = day.getJSONObject("RelativeHumidity").getInt("Average");
            item.rainAmount = day.getJSONObject("Rain").getDouble("Value");
            days.add(item);
        }
        return days;
    }
}
