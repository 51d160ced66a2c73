/*
 * Process-wide registry, reached through getInstance, that holds one location callback, one data
 * listener and any number of WeatherCallback objects keyed by string. Callers register and later
 * look up or remove listeners themselves; the registry never invokes them.
 */
package app.weather.listener;

import app.weather.fetch.GeoPositionLoader;
import app.weatherlib.core.fetch.WeatherDataSource;

import java.util.HashMap;
import java.util.Map;

public class ListenerRegistry {

    /**
     * Registering under an existing key replaces the earlier callback; getListener returns null
     * for a key never registered or already removed.
     */
    private Map<String, WeatherCallback> listeners = new HashMap<>();

    private GeoPositionLoader.LocationCallback cacheListener;

    private WeatherDataSource.DataListener dataListener;

    private static ListenerRegistry instance;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public GeoPositionLoader.LocationCallback getCacheListener() {
        return cacheListener;
    }

    public WeatherCallback getListener(String key) {
        return listeners.get(key);
    }

    public WeatherDataSource.DataListener getDataListener() {
        return dataListener;
    }

    public void setCacheListener(GeoPositionLoader.LocationCallback listener) {
        this.cacheListener = listener;
    }

    public void registerListener(WeatherCallback listener, String key) {
        listeners.put(key, listener);
    }

    public void setDataListener(WeatherDataSource.DataListener listener) {
        this.dataListener = listener;
    }

    public void clearCacheListener() {
        this.cacheListener = null;
    }

    public void unregisterListener(String key) {
        listeners.remove(key);
    }

    public void clearDataListener() {
        this.dataListener = null;
    }
}
