package app.data.api.fetch;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.weather.data.repository.WeatherRepository;
import app.weather.fetch.WeatherLoader;
import app.weather.listener.ListenerRegistry;
import app.weatherlib.core.fetch.WeatherDataSource;

import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * City search by text. The matches go, on the main thread, to the data listener ListenerRegistry
 * holds, as one final list; a failed request gives an empty final list, the "nothing found" case.
 */
public class LocationFetcher {

    public interface SearchListener extends WeatherDataSource.DataListener {
    }

    public static void search(Context ctx, String query) {
        String url = ctx.getString(R.string.url_search_city, WeatherLoader.API_KEY, Uri.encode(query),
                WeatherRepository.getLanguageCode(ctx));
        WeatherLoader.fetch(ctx, url, null, LocationFetcher::parse, list -> deliver(list, query),
                e -> deliver(new ArrayList<>(), query));
    }

    public static void reportNoResults(Context ctx, String query) {
        Toast.makeText(ctx, ctx.getString(R.string.msg_no_location_found, query), Toast.LENGTH_SHORT).show();
    }

    private static void deliver(List<LocationModel> list, String query) {
        WeatherDataSource.DataListener listener = ListenerRegistry.getInstance().getDataListener();
        if (listener != null) {
            listener.onSearchResult(list, query, false);
        }
    }

    /** Each match keyed by its location key, both as API key and as listener key. */
    private static List<LocationModel> parse(String body) throws JSONException {
        JSONArray array = new JSONArray(body);
        List<LocationModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            JSONObject geo = o.getJSONObject("GeoPosition");
            LocationModel model = new LocationModel(geo.getDouble("Latitude"), geo.getDouble("Longitude"));
            model.setKey(o.getString("Key"));
            model.setLocationKey(o.getString("Key"));
            model.countryName = o.getJSONObject("Country").getString("LocalizedName");
            model.name = o.getString("LocalizedName") + ", " + model.countryName;
            model.timeZoneId = o.getJSONObject("TimeZone").getString("Name");
            list.add(model);
        }
        return list;
    }
}
