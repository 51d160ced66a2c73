package app.weatherlib.core.fetch;

import com.bstech.weatherlib.models.LocationModel;

import java.util.List;

/**
 * Holds the listener type of a location search (LocationFetcher.search); ListenerRegistry keeps one.
 */
public class WeatherDataSource {

    public interface DataListener {
        /** isInterim: a list shown while a final one may follow; a final empty list means nothing found. */
        void onSearchResult(List<LocationModel> list, String query, boolean isInterim);
    }
}
