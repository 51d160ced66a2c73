package app.weather.fetch;

import android.content.Context;
import android.text.TextUtils;

import app.weather.data.repository.WeatherRepository;
import app.weather.util.AppLog;

import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Resolves a location's latitude and longitude into the weather API's location key, name and time
 * zone (geoposition search). Also holds what the loaders of this package share: the GET on an Rx io
 * thread, the cache file and the hand-over on the main thread.
 */
public class WeatherLoader {

    public static final String API_KEY = "YOUR_API_KEY";

    /** Any failure of a load without a failure branch of its own is only logged. */
    static final Consumer<Throwable> LOG_FAILURE = e -> AppLog.logError("weather load failed: " + e);

    public interface LoadCallback extends GeoPositionLoader.LocationCallback {
    }

    public interface Parser<T> {
        T parse(String body) throws Exception;
    }

    /**
     * Fills the model's location key, country and time zone, and its name when it has none (a
     * geocoded name is kept), then calls onSuccess on the main thread. A failed request or an
     * answer without a location calls onFailure.
     */
    public static void loadWeather(Context ctx, LocationModel model, LoadCallback callback) {
        String url = ctx.getString(R.string.url_geoposition_search, API_KEY, String.valueOf(model.getLatitude()),
                String.valueOf(model.getLongitude()), WeatherRepository.getLanguageCode(ctx));
        fetch(ctx, url, null, body -> {
            JSONObject location = new JSONObject(body);
            model.setLocationKey(location.getString("Key"));
            if (TextUtils.isEmpty(model.name)) {
                model.name = location.getString("LocalizedName");
            }
            model.countryName = location.getJSONObject("Country").getString("LocalizedName");
            model.timeZoneId = location.getJSONObject("TimeZone").getString("Name");
            return model;
        }, callback::onSuccess, e -> callback.onFailure());
    }

    /**
     * GETs url on an io thread and parses the body there; a body that parses is saved as
     * cacheName in WeatherRepository.getDataDir (when cacheName is set). The result goes to
     * onResult, any failure to onError, both on the main thread.
     */
    public static <T> void fetch(Context ctx, String url, String cacheName, Parser<T> parser, Consumer<T> onResult,
                          Consumer<Throwable> onError) {
        Observable.fromCallable(() -> {
            String body = WeatherRepository.fetchUrl(url);
            T result = parser.parse(body);
            if (cacheName != null) {
                try (FileOutputStream out = new FileOutputStream(new File(WeatherRepository.getDataDir(ctx), cacheName))) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onResult, onError);
    }

    /** The home location (position 0) caches as home_*.json, the others as <location key>_*.json. */
    static String cacheName(LocationModel model, String suffix) {
        return (model.getPosition() == 0 ? "home" : model.getLocationKey()) + suffix;
    }
}
