/*
 * Builds the current-conditions URL from the model's location key, the shared API key and the
 * device language. It then passes that URL to WeatherLoader.fetch along with a per-location cache
 * name, the parser and two callbacks. The parser reads the first element of the JSON array into a
 * WeatherInfo. On success, the callback registered under the model's key in ListenerRegistry
 * receives it; failures go to WeatherLoader's logging handler.
 */
package app.weather.fetch;

import android.content.Context;

import app.weather.data.repository.WeatherRepository;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.WeatherCallback;
import app.weather.model.WeatherInfo;

import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Current conditions with details: cached as <name>_current.json and delivered through
 * onWeatherInfo to the listener registered under the model's key.
 */
public class WeatherCurrentLoader {

    public static void loadCurrentWeather(Context ctx, LocationModel model) {
        // The arguments fill the string resource's format slots in this order: location key, API
        // key, language, then the literal "true".
        String url = ctx.getString(R.string.current_weather_condition, model.getLocationKey(), WeatherLoader.API_KEY,
                WeatherRepository.getLanguageCode(ctx), "true");
        WeatherLoader.fetch(ctx, url, WeatherLoader.cacheName(model, "_current.json"), WeatherCurrentLoader::parse, info -> {
            // The listener is looked up when the result arrives, not when the request starts, so
            // whoever is registered at that moment gets it; if no listener is registered, the
            // result is dropped.
            WeatherCallback callback = ListenerRegistry.getInstance().getListener(model.getKey());
            if (callback != null) {
                callback.onWeatherInfo(info, model);
            }
        }, WeatherLoader.LOG_FAILURE);
    }

    /**
     * Fields as HomeFragment2 reads them, literally (name is the observation date-time it takes the
     * zone from, sunInfo the UV text). WeatherService hands WeatherNotifier the cached copy instead.
     */
    private static WeatherInfo parse(String body) throws JSONException {
        // Only the first element is read; an empty array makes getJSONObject throw a JSONException
        // out of parse.
        JSONObject current = new JSONArray(body).getJSONObject(0);
        JSONObject range = current.getJSONObject("TemperatureSummary").getJSONObject("Past24HourRange");
        WeatherInfo info = new WeatherInfo();
        info.name = current.getString("LocalObservationDateTime");
        info.timestamp = current.getLong("EpochTime");
        info.iconCode = current.getInt("WeatherIcon");
        info.description = current.getString("WeatherText");
        info.temperature = WeatherRepository.parseTemperature(current, "Temperature");
        // Unlike the cached-copy reader in WeatherRepository, pressure here is the real Pressure
        // measurement and the temperature has its own field.
        info.pressure = WeatherRepository.parseTemperature(current, "Pressure");
        info.feelsLike = WeatherRepository.parseTemperature(current, "RealFeelTemperature");
        info.minTemp = WeatherRepository.parseTemperature(range, "Minimum");
        info.maxTemp = WeatherRepository.parseTemperature(range, "Maximum");
        // This is a whole-number probability, not an amount.
        info.precipitation = current.getInt("PrecipitationProbability");
        info.humidity = current.getInt("RelativeHumidity");
        info.cloudCover = current.getInt("CloudCover");
        // Visibility uses the same Metric.Value path as the temperatures and is truncated, so 16.1
        // becomes 16.
        info.visibility = (int) WeatherRepository.parseTemperature(current, "Visibility");
        info.windSpeed = WeatherRepository.parseTemperature(current.getJSONObject("Wind"), "Speed");
        // uvIndex and windDirection keep their literal meanings here, whereas the cached reader
        // stores wind speed and UV index in them.
        info.uvIndex = current.getInt("UVIndex");
        // The wind direction is stored as integer degrees, whereas the daily parser keeps the
        // localized direction text.
        info.windDirection = current.getJSONObject("Wind").getJSONObject("Direction").getInt("Degrees");
        info.sunInfo = current.getString("UVIndexText");
        return info;
    }
}
