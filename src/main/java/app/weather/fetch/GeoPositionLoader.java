package app.weather.fetch;

import com.bstech.weatherlib.models.LocationModel;

/**
 * Holds the callback type of a location lookup (the geoposition search in WeatherLoader.loadWeather);
 * ListenerRegistry keeps one of these.
 */
public class GeoPositionLoader {

    public interface LocationCallback {
        /** The model given to the lookup, now with its location key, name and time zone. */
        void onSuccess(LocationModel loaded);

        /** No answer, or one without a location. */
        void onFailure();
    }
}
