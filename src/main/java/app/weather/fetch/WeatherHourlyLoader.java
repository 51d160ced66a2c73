package app.weather.fetch;

import android.content.Context;

import app.weather.data.repository.WeatherRepository;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.WeatherCallback;
import app.weather.model.ForecastBase;
import app.weather.model.HourlyForecast;

import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The next 24 hours: cached as <name>_hourly.json and delivered through onForecastList to the
 * listener registered under the model's key.
 */
public class WeatherHourlyLoader {

    /** flag: every caller passes false and the code shows no meaning for it, so it changes nothing. */
    public static void loadHourlyForecasts(Context ctx, LocationModel model, boolean flag) {
        WeatherLoader.fetch(ctx, hourlyUrl(ctx, model, 24), WeatherLoader.cacheName(model, "_hourly.json"),
                WeatherHourlyLoader::parseHours, hours -> {
                    WeatherCallback callback = ListenerRegistry.getInstance().getListener(model.getKey());
                    if (callback != null) {
                        callback.onForecastList(new ArrayList<ForecastBase>(hours), model);
                    }
                }, WeatherLoader.LOG_FAILURE);
    }

    static String hourlyUrl(Context ctx, LocationModel model, int hours) {
        return ctx.getString(R.string.url_hourly_forecast, String.valueOf(hours), model.getLocationKey(),
                WeatherLoader.API_KEY, WeatherRepository.getLanguageCode(ctx), "true");
    }

    /**
     * Hourly forecasts, or past current conditions (WeatherFetcher.fetchPastHours), with the fields
     * as the hourly readers read them: tempMax the temperature, dayIndex/dayCode the rain/snow
     * probability, name the local date-time; and for HourActivity tempLow the wind speed,
     * hourHumidity the cloud cover, hourCode the humidity, tempHigh the dew point, hourWind the
     * visibility, hourText the wind direction.
     */
    public static List<HourlyForecast> parseHours(String body) throws JSONException {
        JSONArray array = new JSONArray(body);
        List<HourlyForecast> hours = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            JSONObject wind = o.getJSONObject("Wind");
            HourlyForecast hour = new HourlyForecast();
            hour.timestamp = o.has("EpochDateTime") ? o.getLong("EpochDateTime") : o.getLong("EpochTime");
            hour.name = o.has("DateTime") ? o.getString("DateTime") : o.getString("LocalObservationDateTime");
            hour.text = o.has("IconPhrase") ? o.getString("IconPhrase") : o.getString("WeatherText");
            hour.code = o.getInt("WeatherIcon");
            hour.tempMax = value(o, "Temperature");
            hour.dayIndex = o.optInt("RainProbability");
            hour.dayCode = o.optInt("SnowProbability");
            hour.tempLow = value(wind, "Speed");
            hour.hourText = wind.getJSONObject("Direction").getString("Localized");
            hour.hourHumidity = o.getInt("CloudCover");
            hour.hourCode = o.getInt("RelativeHumidity");
            hour.tempHigh = value(o, "DewPoint");
            hour.hourWind = (int) value(o, "Visibility");
            hour.hourUv = o.getInt("UVIndex");
            hour.rainAmount = value(o, o.has("Rain") ? "Rain" : "Precip1hr");
            hours.add(hour);
        }
        return hours;
    }

    /** obj[key].Value, or obj[key].Metric.Value where the answer gives both units. */
    private static double value(JSONObject obj, String key) throws JSONException {
        JSONObject measure = obj.getJSONObject(key);
        return (measure.has("Metric") ? measure.getJSONObject("Metric") : measure).getDouble("Value");
    }
}
