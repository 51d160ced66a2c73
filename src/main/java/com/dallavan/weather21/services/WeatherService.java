/*
 * Background service that keeps the weather for position 0 current in the app's home-screen
 * widgets and its foreground notification, and passes every location's results on to a
 * per-location tab listener. onStartCommand turns intent actions into notification changes, widget
 * redraws, data refreshes, minute-tick registration and a warning window. A location comes from
 * the fused client's last fix, then a one-shot network-provider request, then an IP lookup, and
 * each path ends in loadWeatherForLocation. That method resets three loaded flags, and the
 * WeatherCallback methods set them as data arrives: widgets redraw with force until all three are
 * true, and the notification and warning wait for the pieces they need. Local clients reach the
 * instance through LocalBinder.
 */
package com.dallavan.weather21.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.analytics.RemoteConfigHelper;
import app.service.foreground.StopForegroundRunnable;
import app.weather.data.repository.WeatherRepository;
import app.weather.fetch.WeatherCurrentLoader;
import app.weather.fetch.WeatherDailyLoader;
import app.weather.fetch.WeatherHourlyLoader;
import app.weather.fetch.WeatherLoader;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.WeatherCallback;
import app.weather.model.DetailedWeather;
import app.weather.model.ForecastBase;
import app.weather.model.HourlyForecast;
import app.weather.model.WeatherBase;
import app.weather.model.WeatherInfo;
import app.weather.util.AppConstants;
import app.weather.util.AppLog;
import app.weather.util.Prefs;
import app.weather.util.WeatherNotifier;
import app.weather.util.WeatherUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.receiver.AlarmReceiver;
import com.dallavan.weather21.widget.BaseWidget;
import com.dallavan.weather21.widget.WeatherWidget1;
import com.dallavan.weather21.widget.WeatherWidget10;
import com.dallavan.weather21.widget.WeatherWidget11;
import com.dallavan.weather21.widget.WeatherWidget12;
import com.dallavan.weather21.widget.WeatherWidget13;
import com.dallavan.weather21.widget.WeatherWidget2;
import com.dallavan.weather21.widget.WeatherWidget3;
import com.dallavan.weather21.widget.WeatherWidget4;
import com.dallavan.weather21.widget.WeatherWidget5;
import com.dallavan.weather21.widget.WeatherWidget6;
import com.dallavan.weather21.widget.WeatherWidget7;
import com.dallavan.weather21.widget.WeatherWidget8;
import com.dallavan.weather21.widget.WeatherWidget9;
import com.dallavan.weather21.widget.WeatherWidgetBg1;
import com.dallavan.weather21.widget.WeatherWidgetBg2;
import com.dallavan.weather21.widget.WeatherWidgetDaily;
import com.dallavan.weather21.widget.WeatherWidgetHourly;
import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After each successful load the service registers itself in ListenerRegistry under the location's
 * key. Each callback is then handed to the listener registered as "tab_" plus that key, if there
 * is one.
 */
public class WeatherService extends Service implements WeatherCallback {

    /**
     * onStartCommand handles these actions. Any other action, a null intent or a null action does
     * nothing beyond returning START_STICKY.
     */
    public static final String ACTION_WEATHER_HOME = "action_weather_home";
    public static final String ACTION_START_NOTIFICATION = "action_start_notification";
    public static final String ACTION_STOP_NOTIFICATION = "action_stop_notification";
    public static final String ACTION_RELOAD_NOTIFICATION = "action_reload_notification";
    public static final String ACTION_RELOAD_WIDGET = "action_reload_widget";
    public static final String ACTION_REGISTER_TIME_TICK_RECEIVER = "action_register_time_tick_receiver";
    public static final String ACTION_UNREGISTER_TIME_TICK_RECEIVER = "action_unregister_time_tick_receiver";
    public static final String ACTION_RELOAD_DATA = "action_reload_data";
    public static final String ACTION_NOTIFY_WARNING = "action_notify_warning";
    /**
     * onBind returns this same instance for every intent.
     */
    private final LocalBinder binder = new LocalBinder();
    private Prefs prefs;
    private FusedLocationProviderClient locationClient;
    private BroadcastReceiver timeTickReceiver;
    /**
     * Set only in onWeatherInfo for position 0, from WeatherRepository's stored current weather.
     * notifyWarningIfDue waits while it is null, but showNotification passes it to the notifier
     * whatever it holds.
     */
    private WeatherInfo weatherData;
    /**
     * Holds the first entry of the latest non-empty position-0 forecast list. An empty list leaves
     * the previous entry in place.
     */
    private ForecastBase warningData;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private WeatherNotifier notificationHelper;
    /**
     * loadWeatherForLocation and handleHomeLocation reset these three flags together.
     * onWeatherInfo sets currentLoaded, onWeatherBaseList sets forecastLoaded and onForecastList
     * sets warningLoaded, all only for position 0.
     */
    private boolean currentLoaded = false;
    private boolean forecastLoaded = false;
    private boolean warningLoaded = false;
    /**
     * The location most recently requested, parsed from the IP lookup, or returned by
     * WeatherLoader.onSuccess.
     */
    private LocationModel locationModel;
    /**
     * Limits the retry by IP lookup after a failed load to one per fetchCurrentLocation attempt.
     * It is set wherever an IP lookup starts on a failure path and cleared when a fused fix is
     * tried again.
     */
    private boolean usingIpFallback = false;

    /**
     * Each new IP lookup overwrites this field, and onDestroy disposes the subscription held last.
     */
    private Disposable locationDisposable;
    /**
     * stopForeground(true) leaves the foreground state and removes the notification last passed to
     * startForeground.
     */
    public void hideForegroundNotification() {
        stopForeground(true);
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Used only by fetchCurrentLocation to read the last known fix.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        prefs = Prefs.getInstance();

        // The minute tick is needed only while a notification or at least one widget must be kept
        // current.
        if (prefs.getBoolean("enable_notification", false) || hasWidgets()) {
            registerTimeTickReceiver();
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Handles fixes from the network-provider request in requestLocation. On the first
        // non-null fix it starts one load and then removes itself, so later fixes start no further
        // loads.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    LocationModel loc = new LocationModel(location.getLatitude(), location.getLongitude());
                    loadWeatherForLocation(loc);
                    locationManager.removeUpdates(locationListener);
                }
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
            @Override
            public void onProviderEnabled(String provider) {
            }
            @Override
            public void onProviderDisabled(String provider) {
            }

        };
        // Built in onCreate because startForegroundIfNeeded and showNotification use it from the
        // first onStartCommand on.
        notificationHelper = new WeatherNotifier(this);
        // Reschedules the alarm on every creation of the service. The stored warning_time_of_day
        // value, or 7 by default, is passed to AlarmReceiver as is.
        AlarmReceiver.scheduleAlarm(getApplicationContext(), prefs.getInt("warning_time_of_day", 7));
    }

    @Override
    public void onDestroy() {
        // unregisterTimeTickReceiver does nothing when no receiver is held.
        unregisterTimeTickReceiver();
        // A network-provider request still waiting for its first fix ends with the service.
        locationManager.removeUpdates(locationListener);
        if (locationDisposable != null) {
            locationDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills the service, START_STICKY can restart it with a null intent,
        // which this check skips.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_START_NOTIFICATION:
                    // Posts the notification first, then makes sure the minute tick keeps it
                    // current.
                    showNotification(false);
                    registerTimeTickReceiver();
                    break;
                case ACTION_STOP_NOTIFICATION:
                    // The tick stays registered while widgets are placed, because they still need
                    // the periodic refresh and the clock redraws.
                    if (!hasWidgets()) {
                        unregisterTimeTickReceiver();
                    }
                    stopNotificationService();
                    break;
                case ACTION_RELOAD_NOTIFICATION:
                    // replaceCurrent is passed as true here. Every other caller passes false.
                    showNotification(true);
                    refreshWeatherUi(false);
                    break;
                case ACTION_WEATHER_HOME:
                    // The model comes in the "LocationModel" extra. A missing extra is ignored.
                    LocationModel loc = intent.getParcelableExtra("LocationModel");
                    if (loc != null) {
                        handleHomeLocation(loc);
                    }
                    break;
                case ACTION_RELOAD_WIDGET:
                    // A forced redraw goes out at once, and the data refresh follows.
                    updateAllWidgets(true);
                    startForegroundIfNeeded();
                    refreshWeatherUi(false);
                    break;
                case ACTION_REGISTER_TIME_TICK_RECEIVER:
                    startForegroundIfNeeded();
                    registerTimeTickReceiver();
                    break;
                case ACTION_RELOAD_DATA:
                    startForegroundIfNeeded();
                    refreshWeatherUi(false);
                    break;
                case ACTION_UNREGISTER_TIME_TICK_RECEIVER:
                    startForegroundIfNeeded();
                    // The tick is dropped only when neither the notification nor any widget needs
                    // it.
                    if (!prefs.getBoolean("enable_notification", false) && !hasWidgets()) {
                        unregisterTimeTickReceiver();
                    }
                    break;
                case ACTION_NOTIFY_WARNING:
                    // This stamp opens a 60 s window. notifyWarningIfDue shows the warning only if
                    // current weather and the forecast list arrive within it, in the callbacks of
                    // the fresh load, or from held data when offline or a recent cache starts no load.
                    prefs.putLong2("time_notify_warning", System.currentTimeMillis());
                    // AlarmReceiver starts a stopped service with startForegroundService.
                    startForegroundIfNeeded();
                    // The background flag makes an open MainActivity receive MSG_REFRESH_WEATHER
                    // rather than MSG_REFRESH_LOCATION.
                    refreshWeatherUi(true);
                    // When offline, refreshWeatherUi starts no load, so the warning is checked at
                    // once against the data already held.
                    if (!WeatherUtils.isNetworkAvailable(getApplicationContext())) {
                        notifyWarningIfDue();
                    }
                    // Stamped even when offline, so the minute tick waits a full CACHE_DURATION_MS
                    // before refreshing on its own.
                    prefs.putLong2("last_time_update", System.currentTimeMillis());
                    break;
            }
        }

        return START_STICKY;
    }


    @Override
    public void onWeatherInfo(WeatherInfo weatherInfo, LocationModel locationModel) {


        // Only position 0 drives widgets and notifications. Results for other positions are only
        // handed to their tab listener.
        if (locationModel.getPosition() == 0) {

            // The stored current weather is read back from the repository rather than the
            // weatherInfo argument being kept.
            weatherData = WeatherRepository.getCurrentWeather(this);

            if (!TextUtils.isEmpty(locationModel.name)) {
                prefs.putString2("cur_location_name", locationModel.name);
            }
            // notification_position falls back to RemoteConfigHelper. Values 0 and 1 post the
            // notification as soon as current weather arrives. Value 2 posts it in
            // onWeatherBaseList only if current weather came first. Value 3 waits for both current
            // weather and the forecast list.
            int notificationPosition = Prefs.getInstance().getInt("notification_position", RemoteConfigHelper.getNotificationPosition());
            if (prefs.getBoolean("enable_notification", false)
                    && (notificationPosition == 0 || notificationPosition == 1)) {
                showNotification(false);
            }
            currentLoaded = true;
            // The redraw is forced while either other piece is missing. For example, current
            // weather arriving first gives updateAllWidgets(true), and arriving last gives false.
            updateAllWidgets(!(forecastLoaded && warningLoaded));

            // If the forecast list arrived first, the warning check and the position-3
            // notification run here. Otherwise onForecastList runs them.
            if (warningLoaded) {
                notifyWarningIfDue();
                if (notificationPosition == 3) {
                    showNotification(false);
                }
            }
        }
        WeatherCallback tabWeatherCallback = ListenerRegistry.getInstance().getListener("tab_" + locationModel.getKey());
        if (tabWeatherCallback != null) {
            tabWeatherCallback.onWeatherInfo(weatherInfo, locationModel);
        }
    }

    @Override
    public void onForecastList(List<ForecastBase> forecastList, LocationModel locationModel) {
        if (locationModel.getPosition() == 0) {
            // An empty list keeps the previous warningData but still marks the forecast as loaded.
            if (!forecastList.isEmpty()) {
                warningData = forecastList.get(0);
            }

            warningLoaded = true;
            updateAllWidgets(!(currentLoaded && forecastLoaded));
            // Whichever of current weather and the forecast list arrives second runs the warning
            // check, because notifyWarningIfDue needs weatherData.
            if (currentLoaded) {

                notifyWarningIfDue();
                if (Prefs.getInstance().getInt("notification_position", RemoteConfigHelper.getNotificationPosition()) == 3) {
                    showNotification(false);
                }
            }
        }
        WeatherCallback tabWeatherCallback = ListenerRegistry.getInstance().getListener("tab_" + locationModel.getKey());
        if (tabWeatherCallback != null) {
            tabWeatherCallback.onForecastList(forecastList, locationModel);
        }
    }

    @Override
    public void onWeatherBaseList(List<WeatherBase> weatherBaseList, LocationModel locationModel) {
        if (locationModel.getPosition() == 0) {
            forecastLoaded = true;
            updateAllWidgets(!(currentLoaded && warningLoaded));
            int notificationPosition = Prefs.getInstance().getInt("notification_position", RemoteConfigHelper.getNotificationPosition());
            // Position 2 needs current weather already loaded. If the base list arrives first,
            // nothing is posted for position 2.
            if (currentLoaded && notificationPosition == 2) {
                showNotification(false);
            }
        }
        WeatherCallback tabWeatherCallback = ListenerRegistry.getInstance().getListener("tab_" + locationModel.getKey());
        if (tabWeatherCallback != null) {
            tabWeatherCallback.onWeatherBaseList(weatherBaseList, locationModel);
        }
    }

    /**
     * The hourly, daily and detailed lists are not used by the service itself and are only handed
     * to the tab listener.
     */
    @Override
    public void onHourlyList(List<HourlyForecast> hourlyList, LocationModel locationModel) {
        WeatherCallback tabWeatherCallback = ListenerRegistry.getInstance().getListener("tab_" + locationModel.getKey());
        if (tabWeatherCallback != null) {
            tabWeatherCallback.onHourlyList(hourlyList, locationModel);
        }
    }

    @Override
    public void onDailyList(List<HourlyForecast> dailyList, LocationModel locationModel) {
        WeatherCallback tabWeatherCallback = ListenerRegistry.getInstance().getListener("tab_" + locationModel.getKey());
        if (tabWeatherCallback != null) {
            tabWeatherCallback.onDailyList(dailyList, locationModel);
        }
    }

    @Override
    public void onDetailedWeather(List<DetailedWeather> detailedList, LocationModel locationModel) {
        WeatherCallback tabWeatherCallback = ListenerRegistry.getInstance().getListener("tab_" + locationModel.getKey());
        if (tabWeatherCallback != null) {
            tabWeatherCallback.onDetailedWeather(detailedList, locationModel);
        }
    }

    // Resolves the location from the device's IP address on a background thread. A failed request
    // redraws from the data already held, as an empty response does.
    private void lookupLocationByIp(final String lang) {
        // The URL comes from a formatted string resource, and fetchUrl runs on the io scheduler.
        // The result is handled on the main thread, so parseLocationResponse may touch widgets and
        // notifications.
        locationDisposable = Observable.fromCallable(() -> {
            String apiKey = "YOUR_API_KEY";
            String apiUrl = getString(R.string.url_get_location_ipaddress, apiKey, lang);
            return WeatherRepository.fetchUrl(apiUrl);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> parseLocationResponse(response, lang), error -> resetWidgetsAndNotification());
    }

    private void parseLocationResponse(String response, String lang) {
        // An empty response starts no load and redraws from held data. The notification is posted
        // even when disabled.
        if (TextUtils.isEmpty(response)) {
            showNotification(false);
            updateAllWidgets(false);
            return;
        }

        try {
            JSONObject json = new JSONObject(response);
            // Expects GeoPosition with Latitude and Longitude, and AdministrativeArea with
            // LocalizedName or, when that is empty, EnglishName. Any missing key throws
            // JSONException.
            JSONObject geoPos = json.getJSONObject("GeoPosition");
            locationModel = new LocationModel(geoPos.getDouble("Latitude"), geoPos.getDouble("Longitude"));
            locationModel.name = json.getJSONObject("AdministrativeArea").getString("LocalizedName");
            if (TextUtils.isEmpty(locationModel.name)) {
                locationModel.name = json.getJSONObject("AdministrativeArea").getString("EnglishName");
            }
            // Loads first, then stores the name under cur_city_name, since the load fills a
            // missing name itself.
            loadWeatherForLocation(locationModel);
            prefs.putString2("cur_city_name", locationModel.name);
        } catch (JSONException e) {
            // A parse failure in another language retries once with "en". A failure in English
            // ends here without redrawing anything.
            if (!lang.equalsIgnoreCase("en")) {
                lookupLocationByIp("en");
            }
            e.printStackTrace();
        }
    }

    private void requestLocation() {
        try {
            // From API 23 on, fine-location permission is checked at runtime. Without it the IP
            // lookup takes over, and usingIpFallback is left as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The network provider reports every 2000 ms with no minimum distance. The
                    // listener stops after its first fix.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0.0f, locationListener);
                } else {
                    lookupLocationByIp(WeatherRepository.getLanguageCode(getApplicationContext()));
                }
            } else {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0.0f, locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            usingIpFallback = true;
            lookupLocationByIp(WeatherRepository.getLanguageCode(getApplicationContext()));
        }
    }

    /**
     * Returns true when any of the 17 widget providers has at least one placed instance. This
     * includes WeatherWidget5, WeatherWidget9, Hourly and Daily, which updateClockWidgets skips.
     */
    private boolean hasWidgets() {
        Context ctx = getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        int[] widget1Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget1.class));
        int[] widget2Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget2.class));
        int[] widget3Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget3.class));
        int[] widget4Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget4.class));
        int[] widget5Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget5.class));
        int[] widget6Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget6.class));
        int[] widget7Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget7.class));
        int[] widget8Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget8.class));
        int[] widget9Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget9.class));
        int[] widget10Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget10.class));
        int[] widget11Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget11.class));
        int[] widget12Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget12.class));
        int[] widget13Ids = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidget13.class));
        int[] hourlyWidgetIds = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidgetHourly.class));
        int[] dailyWidgetIds = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidgetDaily.class));
        int[] bg1WidgetIds = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidgetBg1.class));
        int[] bg2WidgetIds = manager.getAppWidgetIds(new ComponentName(ctx, WeatherWidgetBg2.class));

        return widget1Ids.length > 0 || widget2Ids.length > 0 || widget3Ids.length > 0 ||
                widget4Ids.length > 0 || widget5Ids.length > 0 || widget6Ids.length > 0 ||
                widget7Ids.length > 0 || widget8Ids.length > 0 || widget9Ids.length > 0 ||
                widget10Ids.length > 0 || widget11Ids.length > 0 || widget12Ids.length > 0 ||
                widget13Ids.length > 0 || hourlyWidgetIds.length > 0 || dailyWidgetIds.length > 0 ||
                bg1WidgetIds.length > 0 || bg2WidgetIds.length > 0;
    }

    /**
     * When the weather notification is off, placeholder notification 1235 meets the foreground
     * requirement (not the warning's 1234, which stopForeground would remove).
     * StopForegroundRunnable is posted 1000 ms later. When the notification is on, nothing is
     * shown here.
     */
    private void startForegroundIfNeeded() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                && !prefs.getBoolean("enable_notification", false)) {
            startForeground(1235, notificationHelper.buildUpdateNotification());
            // new Handler() binds to the calling thread's looper, here the main thread of
            // onStartCommand.
            new Handler().postDelayed(new StopForegroundRunnable(this), 1000);
        }
    }

    private void stopForegroundService() {
        stopForeground(true);
    }

    /**
     * Redraws from held data without forcing and posts notification 111, whether or not
     * enable_notification is set. Used on paths where no fresh load follows.
     */
    private void resetWidgetsAndNotification() {
        updateAllWidgets(false);
        showNotification(false);
    }

    private void loadWeatherForLocation(LocationModel model) {
        // The flags reset before the load so that only this load's callbacks decide when forcing
        // stops and when the warning runs.
        currentLoaded = false;
        warningLoaded = false;
        forecastLoaded = false;
        this.locationModel = model;
        // Reverse-geocodes a name only when none is set. The IP path has already filled it in.
        if (model.name == null) {
            model.name = WeatherUtils.getLocationName(this, model.getLatitude(), this.locationModel.getLongitude());
        }
        Context ctx = getApplicationContext();
        // WeatherLoader resolves the model first. On success, the current, hourly and daily
        // loaders are started for the returned model, not the one passed in.
        WeatherLoader.loadWeather(ctx, model, new WeatherLoader.LoadCallback() {
            @Override
            public void onFailure() {
                // With GPS enabled and no IP attempt yet, a single retry by IP lookup follows.
                // Otherwise widgets and notification redraw from held data.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !usingIpFallback) {
                    usingIpFallback = true;
                    lookupLocationByIp(WeatherRepository.getLanguageCode(getApplicationContext()));
                } else {
                    showNotification(false);
                    updateAllWidgets(false);
                }
            }

            @Override
            public void onSuccess(LocationModel loaded) {
                // Refreshes the stamp the minute tick compares against CACHE_DURATION_MS.
                prefs.putLong2("last_time_update", System.currentTimeMillis());
                locationModel = loaded;
                // Registers the service for the loaded key before the loaders start.
                ListenerRegistry.getInstance().registerListener(WeatherService.this, loaded.getKey());
                WeatherCurrentLoader.loadCurrentWeather(ctx, loaded);
                WeatherHourlyLoader.loadHourlyForecasts(ctx, loaded, false);
                // Daily details are fetched only when a widget is placed, unlike in
                // handleHomeLocation, which always fetches them.
                if (hasWidgets()) {
                    WeatherDailyLoader.loadDailyDetails(ctx, loaded, false);
                }
            }
        });
    }

    /**
     * A home location resets the flags. State 1 reuses the stored home model, and other states are
     * loaded and then stored as "home_location_model". Other positions skip WeatherLoader and load
     * their data directly.
     */
    private void handleHomeLocation(LocationModel loc) {
        Context ctx = getApplicationContext();
        if (loc.getPosition() == 0) {
            currentLoaded = false;
            warningLoaded = false;
            forecastLoaded = false;
            if (loc.state == 1) {
                loadCachedHomeLocation(loc);
                return;
            }
            WeatherLoader.loadWeather(ctx, loc, new WeatherLoader.LoadCallback() {
                @Override
                public void onSuccess(LocationModel locationModel) {
                    prefs.putLong2("last_time_update", System.currentTimeMillis());
                    try {
                        String json = WeatherUtils.toJson(locationModel);
                        // The stored JSON is what loadCachedHomeLocation checks for before
                        // reloading a state-1 request. A serialisation error only logs and the
                        // load goes on.
                        prefs.putString2("home_location_model", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ListenerRegistry.getInstance().registerListener(WeatherService.this, locationModel.getKey());
                    WeatherCurrentLoader.loadCurrentWeather(ctx, locationModel);
                    WeatherHourlyLoader.loadHourlyForecasts(ctx, locationModel, false);
                    WeatherDailyLoader.loadDailyDetails(ctx, locationModel, false);
                }

                @Override
                public void onFailure() {
                    // Failure is only reported to MainActivity's handler, if it exists. No widget
                    // or notification redraw follows.
                    Handler h = MainActivity.messageHandler;
                    if (h != null) {
                        h.sendEmptyMessage(MainActivity.MSG_LOCATION_FAILED);
                    }
                }
            });
        } else {
            ListenerRegistry.getInstance().registerListener(this, loc.getKey());
            WeatherCurrentLoader.loadCurrentWeather(ctx, loc);
            WeatherHourlyLoader.loadHourlyForecasts(ctx, loc, false);
            WeatherDailyLoader.loadDailyDetails(ctx, loc, false);
        }
    }

    /**
     * Loads for the passed model only when a home model JSON is stored. The stored JSON is checked
     * for presence but not parsed. When it is absent, nothing is loaded and the flags stay reset.
     */
    private void loadCachedHomeLocation(LocationModel loc) {
        Context ctx = getApplicationContext();
        String json = prefs.getString("home_location_model", null);
        if (!TextUtils.isEmpty(json)) {
            ListenerRegistry.getInstance().registerListener(this, loc.getKey());
            WeatherCurrentLoader.loadCurrentWeather(ctx, loc);
            WeatherHourlyLoader.loadHourlyForecasts(ctx, loc, false);
            WeatherDailyLoader.loadDailyDetails(ctx, loc, false);
        }
    }

    private void registerTimeTickReceiver() {
        // The null check makes repeated calls register only one receiver. Every widget redraw
        // calls this once per placed provider.
        if (timeTickReceiver == null) {
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing stamp reads as 0, so the first tick after install refreshes at
                    // once.
                    long elapsed = System.currentTimeMillis() - prefs.getLong("last_time_update", 0L);
                    // CACHE_DURATION_MS is 20 minutes. More frequent ticks only redraw the widgets
                    // listed in updateClockWidgets.
                    if (elapsed >= AppConstants.CACHE_DURATION_MS) {
                        refreshWeatherUi(true);
                        prefs.putLong2("last_time_update", System.currentTimeMillis());
                    }
                    updateClockWidgets();
                }
            };
            // ACTION_TIME_TICK arrives once a minute and can only be received by a receiver
            // registered at runtime, as here.
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    private void unregisterTimeTickReceiver() {
        // Exceptions from unregisterReceiver are only logged. The field is cleared only after a
        // successful unregister.
        try {
            if (timeTickReceiver != null) {
                unregisterReceiver(timeTickReceiver);
                timeTickReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every minute tick, sending a non-forced background redraw to the 13 providers listed
     * here.
     */
    private void updateClockWidgets() {
        updateBackgroundWidget(WeatherWidget1.class, R.layout.weather_widget_1);
        updateBackgroundWidget(WeatherWidget2.class, R.layout.weather_widget_2);
        updateBackgroundWidget(WeatherWidget3.class, R.layout.weather_widget_3);
        updateBackgroundWidget(WeatherWidget4.class, R.layout.weather_widget_4);
        updateBackgroundWidget(WeatherWidget8.class, R.layout.weather_widget_8);
        updateBackgroundWidget(WeatherWidget6.class, R.layout.weather_widget_6);
        updateBackgroundWidget(WeatherWidget7.class, R.layout.weather_widget_7);
        updateBackgroundWidget(WeatherWidget10.class, R.layout.weather_widget_10);
        updateBackgroundWidget(WeatherWidget11.class, R.layout.weather_widget_11);
        updateBackgroundWidget(WeatherWidget12.class, R.layout.weather_widget_12);
        updateBackgroundWidget(WeatherWidget13.class, R.layout.weather_widget_13);
        updateBackgroundWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateBackgroundWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
        // Leaves backgroundUpdate false after the pass, matching the state updateWidget sets.
        BaseWidget.backgroundUpdate = false;
    }

    /**
     * Does nothing for a provider with no placed instance. Otherwise it sets BaseWidget's static
     * flags, pushes the bare layout, and broadcasts ACTION_APPWIDGET_UPDATE with the placed ids to
     * that provider.
     */
    private void updateBackgroundWidget(Class<?> widgetClass, int layout) {
        int[] appWidgetIds = AppWidgetManager.getInstance(getApplicationContext())
                .getAppWidgetIds(new ComponentName(getApplicationContext(), widgetClass));
        if (appWidgetIds.length > 0) {
            BaseWidget.forceUpdate = false;
            BaseWidget.backgroundUpdate = true;
            RemoteViews views = new RemoteViews(getPackageName(), layout);
            ComponentName componentName = new ComponentName(this, widgetClass);
            AppWidgetManager.getInstance(this).updateAppWidget(componentName, views);
            Intent intent = new Intent(this, widgetClass);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            sendBroadcast(intent);
            registerTimeTickReceiver();
        }
    }

    /**
     * Covers all 17 providers, including Daily and Hourly, which the minute tick leaves alone.
     */
    private void updateAllWidgets(boolean forceUpdate) {
        updateWidget(WeatherWidget1.class, R.layout.weather_widget_1, forceUpdate);
        updateWidget(WeatherWidget2.class, R.layout.weather_widget_2, forceUpdate);
        updateWidget(WeatherWidget3.class, R.layout.weather_widget_3, forceUpdate);
        updateWidget(WeatherWidget4.class, R.layout.weather_widget_4, forceUpdate);
        updateWidget(WeatherWidget5.class, R.layout.weather_widget_5, forceUpdate);
        updateWidget(WeatherWidget6.class, R.layout.weather_widget_6, forceUpdate);
        updateWidget(WeatherWidget7.class, R.layout.weather_widget_7, forceUpdate);
        updateWidget(WeatherWidget8.class, R.layout.weather_widget_8, forceUpdate);
        updateWidget(WeatherWidget9.class, R.layout.weather_widget_9, forceUpdate);
        updateWidget(WeatherWidget10.class, R.layout.weather_widget_10, forceUpdate);
        updateWidget(WeatherWidget11.class, R.layout.weather_widget_11, forceUpdate);
        updateWidget(WeatherWidget12.class, R.layout.weather_widget_12, forceUpdate);
        updateWidget(WeatherWidget13.class, R.layout.weather_widget_13, forceUpdate);
        updateWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1, forceUpdate);
        updateWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2, forceUpdate);
        updateWidget(WeatherWidgetDaily.class, R.layout.weather_widget_daily, forceUpdate);
        updateWidget(WeatherWidgetHourly.class, R.layout.weather_widget_hourly, forceUpdate);
    }

    private void updateWidget(Class<?> widgetClass, int layout, boolean forceUpdate) {
        int[] appWidgetIds = AppWidgetManager.getInstance(getApplicationContext())
                .getAppWidgetIds(new ComponentName(getApplicationContext(), widgetClass));
        if (appWidgetIds.length > 0) {
            // These static flags are shared by all providers and are set again just before each
            // provider's broadcast.
            BaseWidget.forceUpdate = forceUpdate;
            BaseWidget.backgroundUpdate = false;
            RemoteViews views = new RemoteViews(getPackageName(), layout);
            ComponentName componentName = new ComponentName(this, widgetClass);
            // While loading, Daily and Hourly keep what they show, so no bare layout goes out then.
            if (!forceUpdate) AppWidgetManager.getInstance(this).updateAppWidget(componentName, views);
            Intent intent = new Intent(this, widgetClass);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            sendBroadcast(intent);
            // Keeps the tick running whenever a widget exists, even if the service started without
            // one.
            registerTimeTickReceiver();
        }
    }

    /**
     * Always makes notification 111 the foreground notification, even when enable_notification is
     * off, with weatherData as it stands.
     */
    public void showNotification(boolean replaceCurrent) {
        startForeground(111, notificationHelper.buildNotification(weatherData, replaceCurrent));
    }

    /**
     * Shows the warning only if ACTION_NOTIFY_WARNING stamped the time within the last 60 s, then
     * clears the stamp so it shows once. For example, a stamp at t with data complete at t+45 s
     * shows the warning, while completion at t+90 s does not. A cleared stamp of 0 never
     * qualifies. A service started by the alarm holds no weather yet, so the window stays open
     * for the callbacks.
     */
    public void notifyWarningIfDue() {
        long lastWarningTime = prefs.getLong("time_notify_warning", 0L);
        // The comparison includes exactly 60000 ms.
        if (System.currentTimeMillis() - lastWarningTime <= 60000L && weatherData != null) {
            notificationHelper.showWarningNotification(weatherData, warningData);
            prefs.putLong2("time_notify_warning", 0L);
        }
    }

    public void stopNotificationService() {
        stopForeground(true);
    }

    /**
     * Pauses or resumes the periodic updates, which the minute tick drives (refresh after 20
     * minutes, widget redraws).
     */
    public void setUpdatesEnabled(boolean enabled) {
        if (enabled) {
            registerTimeTickReceiver();
        } else {
            unregisterTimeTickReceiver();
        }
    }

    /**
     * Same as setUpdatesEnabled(true).
     */
    public void resumeUpdates() {
        setUpdatesEnabled(true);
    }

    @SuppressLint("MissingPermission")
    public void fetchCurrentLocation() {
        // The age of home_current.json decides freshness. A file written within the last 30000 ms
        // skips both the location lookup and the load.
        File cacheFile = new File(WeatherRepository.getDataDir(getApplicationContext()), "home_current.json");

        if (!cacheFile.exists() || (System.currentTimeMillis() - cacheFile.lastModified()) > 30000L) {
            // With both the GPS and network providers off, the IP lookup is the only source tried.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                usingIpFallback = true;
                lookupLocationByIp(WeatherRepository.getLanguageCode(getApplicationContext()));
            } else {
                // Cleared so that a load failing after a fused fix can still retry once by IP.
                usingIpFallback = false;
                // getLastLocation can succeed with null when no fix is cached. That case, like a
                // failure, goes to requestLocation.
                locationClient.getLastLocation()
                        .addOnSuccessListener(location -> {
                            if (location != null) {
                                AppLog.logErrorTagged("xxxxxxx", "getLastLocation " + location.getLatitude() + ", " + location.getLongitude());
                                LocationModel loc = new LocationModel(location.getLatitude(), location.getLongitude());
                                loadWeatherForLocation(loc);
                            } else {
                                requestLocation();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                requestLocation();
                            }
                        });
            }
        } else {
            // Cache is recent, just refresh the UI
            new Handler().postDelayed(() -> resetWidgetsAndNotification(), 500);
            // No load follows on this path, so the warning is checked at once against held data.
            notifyWarningIfDue();
        }
    }

    private void refreshWeatherUi(boolean isBackground) {
        Handler handler;
        // When MainActivity is started and has a handler, the activity runs the refresh. Otherwise
        // the service looks up the location itself, but only when online.
        if (MainActivity.isActivityStarted && (handler = MainActivity.messageHandler) != null) {
            handler.sendEmptyMessage(
                    isBackground ? MainActivity.MSG_REFRESH_WEATHER : MainActivity.MSG_REFRESH_LOCATION
            );
        } else if (WeatherUtils.isNetworkAvailable(getApplicationContext())) {
            fetchCurrentLocation();
        }

        // The offline branch also runs after a message was sent to the activity. It shows a toast,
        // redraws from held data and posts the notification only when enabled.
        if (!WeatherUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
            if (prefs.getBoolean("enable_notification", false)) {
                showNotification(false);
            }
            updateAllWidgets(false);
        }
    }

    /**
     * Lets a caller in the same process that bound through onBind get this instance via getService
     * and call its public methods.
     */
    public class LocalBinder extends Binder {
        public WeatherService getService() {
            return WeatherService.this;
        }
    }
}
