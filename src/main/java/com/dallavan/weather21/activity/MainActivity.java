/*
 * Finds the device's home location and shows its weather on the home screen. onCreate builds the
 * location clients, puts HomeFragment in the container, and either loads the home location or asks
 * for fine location permission first. loadHomeLocation reuses a model saved in prefs when the last
 * fresh fix is under 30 seconds old. Otherwise it asks for a fused fix after a settings check,
 * falls back to the network provider, or looks the location up by IP address from a JSON response.
 * Each successful path ends in updateHomeWeather, which hands homeLocation to HomeFragment or to
 * WeatherService. The static messageHandler lets other code ask for a refresh or report a failed
 * lookup, and WeatherService is bound between onStart and onStop.
 */
package com.dallavan.weather21.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.core.ads.AdRegistry;
import app.core.ads.AdsManager;
import app.core.ads.DialogUtils;
import app.core.ads.ExitDialog;
import app.home.HomeFragment;
import app.home.HomeFragment2;
import app.weather.util.AppLog;
import app.weather.util.LocationHelper;
import app.weather.util.Prefs;
import app.weather.util.WeatherUtils;
import app.weather.data.repository.WeatherRepository;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import com.dallavan.weather21.services.WeatherService;
import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private final static String TAG = "WeatherApp";
    /**
     * The fused request asks for a fix every 10 s and accepts one every 5 s at the fastest, but
     * onLocationResult removes the updates after its first call, so in practice only one fix is
     * used.
     */
    private static final long LOCATION_INTERVAL_MS = 10000;
    private static final long FASTEST_INTERVAL_MS = 5000;
    /**
     * Request codes for screens started for a result; onActivityResult switches on them together
     * with LocationHelper.REQUEST_CHECK_SETTINGS, so equal values would not compile.
     */
    private final static int REQUEST_LOCATION_SETTINGS = 100;
    private final static int REQUEST_WIFI_SETTINGS = 101;
    private final static int REQUEST_RESOLVE_LOCATION = 102;
    private final static int REQUEST_LOCATION_PERMISSION = 103;
    private final static int REQUEST_GPS_SETTINGS = 104;
    /**
     * Message codes for messageHandler; they are public so other classes can post them.
     */
    public static final int MSG_REFRESH_LOCATION = 122;
    public static final int MSG_REFRESH_WEATHER = 123;
    public static final int MSG_LOCATION_FAILED = 124;
    /**
     * Created in setupMainScreen and set to null in onDestroy, so code outside this class that
     * posts to it must expect null once the activity is gone.
     */
    public static Handler messageHandler;
    /**
     * True between onStart and onStop; static so other components can see whether the screen is in
     * front.
     */
    public static boolean isActivityStarted;
    private WeatherService weatherService;
    /**
     * Changed in place by the location callbacks and replaced whole when a cached model is loaded.
     * state is 0 for a fresh lookup, 1 when taken from the cache, and 2 when a new fix lies over
     * 20 km from the previous coordinates.
     */
    private LocationModel homeLocation;

    /**
     * One-shot flag set by onWeatherUpdated; whichever of showLoading or showNetworkErrorDialog
     * runs first consumes it and resets it, so only one of them is skipped.
     */
    private boolean skipNetworkDialog = false;
    /**
     * onLocationResult drops fixes while this is false, so a fix that arrives before the service
     * connects is lost.
     */
    private boolean serviceBound = false;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // When the binder is of another type, weatherService stays null while serviceBound
            // still becomes true; the other users of weatherService check it for null.
            if (service instanceof WeatherService.LocalBinder) {
                WeatherService.LocalBinder binder = (WeatherService.LocalBinder) service;
                weatherService = binder.getService();
            }
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
    private Prefs prefs;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private Location currentLocation;
    private String cachedLocationKey;
    private BroadcastReceiver timeTickReceiver;
    private AlertDialog dialogBuilder;
    private Disposable locationDisposable;
    private Intent latestIntent;
    private boolean isFirstLaunch = true;
    private ExitDialog exitDialog;
    private View loadingLayout;
    private ProgressBar progressBar;
    private LinearLayout progressContainer;
    /**
     * Set when an IP lookup starts and cleared when device location is requested.
     * MSG_LOCATION_FAILED reads it, so after a device-location failure the IP lookup is tried once
     * before an error is shown.
     */
    private boolean usingIpLocation = false;
    private RxPermissions permissionHelper;

    private boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing while offline, so no loading indicator appears in that case. The language code
     * picks the language of the returned place names.
     */
    private void fetchLocationByIp() {
        if (!WeatherUtils.isNetworkAvailable(this)) {
            return;
        }
        showLoading();
        usingIpLocation = true;
        String lang = WeatherRepository.getLanguageCode(getApplicationContext());
        requestIpLocation(lang);
    }

    /**
     * A null response is ignored and leaves any loading indicator shown, while an empty one hides
     * it. The JSON must hold GeoPosition with Latitude and Longitude, and AdministrativeArea with
     * LocalizedName. When LocalizedName is empty, EnglishName is used. The coordinates are written
     * before the names are read, so a response that lacks AdministrativeArea leaves new
     * coordinates with the old name and goes to the catch block.
     */
    private void parseIpLocation(String response, String language) {
        if (response != null) {
            if (TextUtils.isEmpty(response)) {
                hideLoading();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("GeoPosition");
                    homeLocation.setLatitude(jsonObject.getDouble("Latitude"));
                    homeLocation.setLongitude(jsonObject.getDouble("Longitude"));

                    // The response is parsed a second time because jsonObject now points at the
                    // GeoPosition object.
                    JSONObject locationNameObj = new JSONObject(response).getJSONObject("AdministrativeArea");
                    homeLocation.name = locationNameObj.getString("LocalizedName");
                    if (TextUtils.isEmpty(homeLocation.name)) {
                        homeLocation.name = locationNameObj.getString("EnglishName");
                    }
                    updateHomeWeather();
                    // The city name is saved only after updateHomeWeather has handed the location
                    // on.
                    prefs.putString2("cur_city_name", homeLocation.name);
                } catch (JSONException e) {
                    // On a parse error the lookup is retried once in English. A failure in English
                    // is not retried again, so this cannot loop; it ends as a failed location.
                    if (!language.equalsIgnoreCase("en")) {
                        requestIpLocation("en");
                    } else {
                        messageHandler.sendEmptyMessage(MSG_LOCATION_FAILED);
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The lookup runs on an I/O thread and the result is parsed on the main thread. An exception
     * thrown while fetching posts MSG_LOCATION_FAILED directly, with no English retry; only parse
     * errors get that retry. Each call replaces locationDisposable, so onDestroy disposes only the
     * latest request.
     */
    private void requestIpLocation(String language) {
        locationDisposable = Observable.fromCallable(() ->
                fetchIpLocationJson(language))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers
                        .io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response ->
                        onIpLocationResult(language, response), throwable ->
                        messageHandler.sendEmptyMessage(MSG_LOCATION_FAILED));
    }

    /**
     * If the network is not available, shows the network error dialog.
     * Otherwise requests location updates when a location provider is enabled,
     * or falls back to locating by IP address.
     */
    private void checkLocationAndLoad() {
        if (WeatherUtils.isNetworkAvailable(this)) {
            if (isLocationEnabled()) {
                requestLocationUpdates();
            } else {
                showLocationDisabledDialog();
            }
        } else {
            showNetworkErrorDialog();
        }
    }

    @SuppressLint("CheckResult")
    private void setupMainScreen() {
        // The container always starts with a HomeFragment, which the other methods look up by
        // R.id.main_container.
        getSupportFragmentManager().beginTransaction().replace(com.forecast.weather.live.accurate.R.id
                .main_container, new HomeFragment()).commit();

        overridePendingTransition(com.forecast.weather.live.accurate.R.anim.ac_open_enter, com.forecast.weather.live.accurate.R.anim.ac_open_exit);
        // With permission already granted, loadHomeLocation(true) runs at once. Otherwise
        // RxPermissions asks for it and onLaunchPermissionResult continues with the answer.
        if (hasLocationPermission()) {
            loadHomeLocation(true);
        } else {
            permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted ->
                    onLaunchPermissionResult(granted));
        }

        // ACTION_TIME_TICK is sent once a minute. The receiver refreshes the current page only
        // while a HomeFragment is in the container. It is registered here and unregistered in
        // onDestroy.
        timeTickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(com.forecast.weather.live.accurate.R.id.main_container);
                if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).refreshCurrentPage();
                }
            }
        };
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // Built without a Looper argument, the Handler uses the looper of the calling thread,
        // which is the main thread here because it is created from onCreate.
        messageHandler = new Handler() {

            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(@androidx.annotation.NonNull Message msg) {
                switch (msg.what) {
                    // Both refresh messages reload with checkLocationPermission false, so a
                    // disabled location setting leads straight to an IP lookup rather than a
                    // dialog.
                    case MSG_REFRESH_LOCATION:
                        loadHomeLocation(false);
                        break;
                    case MSG_REFRESH_WEATHER:
                        loadHomeLocation(false);
                        break;
                    case MSG_LOCATION_FAILED:
                        AppLog.logDebugTagged(MainActivity.TAG,  "find location key failed");
                        // If providers are on and no IP lookup has been tried, one is tried. If
                        // the IP lookup also fails, usingIpLocation is still true and the error
                        // path runs. With location off, the error path runs at once, without an IP
                        // attempt.
                        if (isLocationEnabled() && !usingIpLocation) {
                            fetchLocationByIp();
                        } else {
                            hideLoading();
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                            if (fragment instanceof HomeFragment) {
                                // The pull-to-refresh spinner of the visible page is stopped so it
                                // does not keep spinning after the failure.
                                HomeFragment2 homeFragment2 = ((HomeFragment) fragment).getCurrentPage();
                                if (homeFragment2 != null)
                                    homeFragment2.setRefreshing2(false);
                            }
                            showNetworkError();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Must run before setupMainScreen, because loadHomeLocation reads homeLocation and
     * locationManager.
     */
    private void initLocationClients() {
        // The home entry always uses position 0 and key "HOME", the key the home page listens under.
        homeLocation = new LocationModel();
        homeLocation.setPosition(0);
        homeLocation.setKey(HomeFragment2.HOME_TAB);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Used only for the network-provider fallback in handleLocationSettingsError. It acts
        // once: after its first non-null fix it removes itself.
        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    // The distance is checked before the coordinates are overwritten, so it
                    // compares the new fix with the previous home point.
                    if (isFarFromHome(location.getLatitude(), location.getLongitude())) {
                        homeLocation.state = 2;
                    }
                    homeLocation.setLatitude(location.getLatitude());
                    homeLocation.setLongitude(location.getLongitude());
                    final String name = WeatherUtils.getLocationName(getApplicationContext(), homeLocation.getLatitude(),
                            homeLocation.getLongitude());
                    // An empty name from WeatherUtils.getLocationName keeps the name already
                    // stored.
                    if (!TextUtils.isEmpty(name)) {
                        homeLocation.name = name;
                    }
                    updateHomeWeather();
                    locationManager.removeUpdates(locationListener);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                AppLog.logErrorTagged(TAG,  "onStatusChanged");

            }

            @Override
            public void onProviderEnabled(String provider) {
                AppLog.logErrorTagged(TAG,  "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                AppLog.logErrorTagged(TAG,  "onProviderDisabled");
                // When a provider is turned off during the lookup, the code switches to an IP
                // lookup.
                fetchLocationByIp();
            }
        };
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationCallback() {

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // When the fused provider reports no location, the code switches to the IP lookup
                // and stops the fused updates.
                if (!locationAvailability.isLocationAvailable()) {
                    AppLog.logDebugTagged(MainActivity.TAG,  "onLocationAvailability");
                    fetchLocationByIp();
                    removeLocationUpdates();
                }
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                AppLog.logDebugTagged(MainActivity.TAG,  "onLocationResult");
                if (serviceBound) {
                    currentLocation = locationResult.getLastLocation();
                    if (isFarFromHome(currentLocation.getLatitude(), currentLocation.getLongitude())) {
                        homeLocation.state = 2;
                    }
                    homeLocation.setLatitude(currentLocation.getLatitude());
                    homeLocation.setLongitude(currentLocation.getLongitude());
                    final String name = WeatherUtils.getLocationName(getApplicationContext(), homeLocation.getLatitude(),
                            homeLocation.getLongitude());
                    if (!TextUtils.isEmpty(name)) {
                        homeLocation.name = name;
                    }
                    updateHomeWeather();
                }
                // Updates are removed even when the fix was dropped because the service was not
                // yet bound.
                removeLocationUpdates();
            }
        };
        // The settings request built from this high-accuracy request lets requestLocationUpdates
        // check the device settings before asking for fixes.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(LOCATION_INTERVAL_MS);
        locationRequest.setFastestInterval(FASTEST_INTERVAL_MS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    private void showHomeFragment() {
        getSupportFragmentManager().beginTransaction().replace(com.forecast.weather.live.accurate.R.id
                .main_container, HomeFragment.newInstance()).commit();
    }

    /**
     * The distance between the two points is measured in metres. With no home model, the result is
     * true. Example: moving from latitude 0.0 to 0.2 at the same longitude is about 22 km, which
     * is over 20000 m, so the result is true.
     */
    private boolean isFarFromHome(double latitude, double longitude) {
        if (homeLocation == null) {
            return true;
        }
        Location A = new Location("point A");
        A.setLatitude(latitude);
        A.setLongitude(longitude);

        Location B = new Location("point B");
        B.setLatitude(homeLocation.getLatitude());
        B.setLongitude(homeLocation.getLongitude());

        float distance = A.distanceTo(B);
        AppLog.logErrorTagged(TAG,  distance + "m");
        return distance > 20000;
    }

    /**
     * Continues requestLocation's permission request. throws Throwable lets it serve as an RxJava
     * consumer. On denial, the dialog's button leads to onNetworkDialogRetry.
     */
    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            checkLocationAndLoad();
        } else {
            DialogUtils.showPermissionDialog(this, REQUEST_GPS_SETTINGS, (dialog, which) ->
                    onNetworkDialogRetry(dialog, which));
        }
    }

    /**
     * Runs on the I/O thread set up by requestIpLocation. The URL comes from a string resource
     * formatted with the key and the language code.
     */
    private String fetchIpLocationJson(String language) throws Exception {
        String url = getString(R.string.url_get_location_ipaddress, "YOUR_API_KEY",
                language);
        return WeatherRepository.fetchUrl(url);
    }

    private void onIpLocationResult(String language, String response) throws Throwable {
        parseIpLocation(response, language);
    }

    /**
     * Continues the launch-time permission request. On a grant it loads with
     * checkLocationPermission true, so a disabled location setting is still reported.
     */
    private void onLaunchPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            loadHomeLocation(true);
        } else {
            DialogUtils.showPermissionDialog(this, REQUEST_GPS_SETTINGS, (dialog, which) ->
                    onLocationDialogRetry(dialog, which));
        }
    }

    /**
     * Both retry handlers do the same thing: they try an IP lookup when online, or show the
     * network dialog again when offline.
     */
    private void onLocationDialogRetry(DialogInterface dialog, int which) {
        if (WeatherUtils.isNetworkAvailable(getApplicationContext())) {
            fetchLocationByIp();
        } else {
            showNetworkErrorDialog();
        }
    }

    private void onNetworkDialogRetry(DialogInterface dialog, int which) {
        if (WeatherUtils.isNetworkAvailable(getApplicationContext())) {
            fetchLocationByIp();
        } else {
            showNetworkErrorDialog();
        }
    }


    /**
     * The settings screen's return is handled under REQUEST_LOCATION_SETTINGS, which requests
     * updates if location is now on and otherwise falls back to IP.
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                REQUEST_LOCATION_SETTINGS);
    }

    private void onLocationDialogCancel(DialogInterface dialog, int which) {
        fetchLocationByIp();
    }

    /**
     * Opened from the network dialog's OK button. On return, REQUEST_WIFI_SETTINGS reloads when
     * online and otherwise shows a toast.
     */
    private void openWifiSettings(DialogInterface dialog, int which) {
        startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS),
                REQUEST_WIFI_SETTINGS);
    }

    private void onWifiDialogCancel(DialogInterface dialog, int which) {
        fetchLocationByIp();
    }

    /**
     * Handles a failed location settings check: asks the user to resolve it when possible,
     * falls back to locating by IP address when the settings cannot be changed,
     * otherwise requests updates from the network provider.
     */
    private void handleLocationSettingsError(Exception e) {
        // The failure listener passes any Exception; this method expects an ApiException.
        final ApiException exception = (ApiException) e;
        switch (exception.getStatusCode()) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                try {
                    // Cast to a resolvable exception.
                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    resolvable.startResolutionForResult(this, REQUEST_RESOLVE_LOCATION);
                } catch (IntentSender.SendIntentException sendEx) {
                    // Ignore the error.
                } catch (ClassCastException cce) {
                    // Ignore the error.
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied and cannot be fixed from here.
                fetchLocationByIp();
                break;
            default:
                // Any other status asks the network provider for fixes every 2000 ms with no
                // minimum distance; locationListener removes itself after the first fix.
                usingIpLocation = false;
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0,
                        locationListener);
                break;
        }
    }

    /**
     * When online, the data itself could not be found, so a "no data" dialog is shown. When
     * offline, only a short toast is shown.
     */
    private void showNetworkError() {

        if (WeatherUtils.isNetworkAvailable(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, com.forecast.weather.live.accurate.R.style
                    .AppCompatAlertDialog);
            builder.setTitle(com.forecast.weather.live.accurate.R.string.title_no_data)
                    .setMessage(com.forecast.weather.live.accurate.R.string.msg_no_data).setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.network_not_found, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private boolean isLaunchedFromHistory() {
        // Tests the single launched-from-history flag bit of the starting intent.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    /**
     * The fragment is added on top of the home fragment rather than replacing it, and is named on
     * the back stack by its class's simple name. commitAllowingStateLoss lets the call run after
     * the state is saved, at the risk of losing the transaction.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).addToBackStack(fragment.getClass
                ().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Public entry point for pages that want a fresh device location; it asks for permission first
     * when needed.
     */
    public void requestLocation() {
        if (hasLocationPermission()) {
            checkLocationAndLoad();
        } else {
            permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted ->
                    onLocationPermissionResult(granted));
        }
    }

    public void loadHomeLocation(boolean checkLocationPermission) {
        // The state is reset to 0 so a fresh lookup will refresh the fix timestamp in
        // updateHomeWeather.
        homeLocation.state = 0;

        // Example: with a fresh fix saved at time t, a call at t+20 s uses the cached model, and a
        // call at t+40 s looks the location up again. Cached loads set state to 1, and
        // updateHomeWeather then leaves the timestamp alone, so the window always counts from the
        // last fresh fix.
        if (System.currentTimeMillis() - prefs.getLong("last_time_get_home_location", 0) <
                30 * 1000) {
            String json = prefs.getString("home_location_model", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    homeLocation = WeatherUtils.locationFromJson(json);
                    // A cached model without a location key is treated as unusable, and the code
                    // falls through to a fresh lookup, as it also does on a JSON error.
                    if (!TextUtils.isEmpty(homeLocation.getLocationKey())) {
                        homeLocation.state = 1;
                        updateHomeWeather();
                        if (weatherService != null) {
                            weatherService.fetchCurrentLocation();
                        }

                        // Even after showing cached weather, the user is still warned when offline
                        // or, if asked, when location is off.
                        if (!WeatherUtils.isNetworkAvailable(this)) {
                            showNetworkErrorDialog();
                        } else if (hasLocationPermission() && !isLocationEnabled() && checkLocationPermission) {
                            showLocationDisabledDialog();
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (WeatherUtils.isNetworkAvailable(this)) {
            if (hasLocationPermission()) {
                if (isLocationEnabled()) {
                    requestLocationUpdates();
                } else {
                    // showLocationDisabledDialog also starts an IP lookup, so with location off
                    // both branches end in one.
                    if (checkLocationPermission) {
                        showLocationDisabledDialog();
                    } else {
                        fetchLocationByIp();
                    }
                }
            } else {
                fetchLocationByIp();
            }
        } else {
            showNetworkErrorDialog();
        }
    }

    /**
     * Both loading styles are hidden, since showLoading may have shown either one.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Called by HomeFragment after a unit change, once pages and widgets are redrawn: the weather
     * notification, which shows the temperature too, is redrawn in the new units.
     */
    public void onUnitsChanged() {
        if (weatherService != null && prefs.getBoolean("enable_notification", false)) {
            weatherService.showNotification(false);
        }
    }

    /**
     * Called by a page once it shows current weather: the next loading screen or network dialog is
     * skipped, since weather is already on screen.
     */
    public void onWeatherUpdated() {
        skipNetworkDialog = true;
    }

    /**
     * Check if the GPS or network location provider is enabled
     *
     * @return true if either provider is enabled
     */
    public boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Handle results from the location settings, Wi-Fi settings, location resolution
     * and permission screens
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case either retries the device location or falls back to the IP lookup.
        // REQUEST_GPS_SETTINGS does nothing when permission is still missing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                if (hasLocationPermission()) {
                    checkLocationAndLoad();
                } else {
                    fetchLocationByIp();
                }
                break;

            case REQUEST_RESOLVE_LOCATION:
                if (resultCode == Activity.RESULT_OK) {
                    loadHomeLocation(false);
                } else {
                    fetchLocationByIp();
                }
                break;
            case REQUEST_GPS_SETTINGS:
                if (hasLocationPermission()) {
                    loadHomeLocation(true);
                }
                break;
            case REQUEST_LOCATION_SETTINGS:
                if (isLocationEnabled()) {
                    requestLocationUpdates();
                } else {
                    fetchLocationByIp();
                }
                break;

            case REQUEST_WIFI_SETTINGS:
                if (WeatherUtils.isNetworkAvailable(this)) {
                    loadHomeLocation(true);
                } else {
                    Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case LocationHelper.REQUEST_CHECK_SETTINGS:
                // The settings result is handed on as a broadcast with this action, for whichever
                // receiver listens for it.
                sendBroadcast(new Intent("key_request_setting_gps"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        // HomeFragment gets the first chance to use the back press. super is never called, so the
        // exit dialog alone decides whether the app closes.
        if (fragment instanceof HomeFragment && ((HomeFragment) fragment).handleBackPressed()) {
            return;
        }
        if (exitDialog.shouldExit()) {
            exitApp();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.forecast.weather.live.accurate.R.layout.activity_main);
        // The order matters: prefs, views and location clients must exist before setupMainScreen,
        // which may load a location and show loading at once. permissionHelper must also be
        // created before that call.
        prefs = Prefs.getInstance();

        // The dialog is not cancelable; its confirm action finishes this activity.
        exitDialog = new ExitDialog.Builder(this, getString(R.string.ad_native_advanced_id),
                MainActivity.this::finish).setCancelable(false).setShowRate(true).setLayout(R.layout.lib_core_dialog_rate_app).build();

        AdsManager.loadInterstitial(this, getString(R.string.admob_full_id));

        loadingLayout = findViewById(R.id.layout_loading);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressContainer = (LinearLayout) findViewById(R.id.ln_progress);

        // Set up the location clients and callbacks
        initLocationClients();

        permissionHelper = new RxPermissions(this);
        setupMainScreen();

    }

    @Override
    public void onDestroy() {
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }

        messageHandler = null;
        AdsManager.release();

        AdRegistry.getInstance().clear();
        // Disposing the pending IP request keeps its result from reaching this activity's views
        // after they are gone.
        if (locationDisposable != null) {
            locationDisposable.dispose();
        }
        locationManager.removeUpdates(locationListener);
        fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        latestIntent = intent;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isLaunchedFromHistory();
        latestIntent = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityStarted = true;
        Intent intent = new Intent(this, WeatherService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        startService(intent);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unbinds what onStart bound, whether or not the connection has arrived or is still up.
        unbindService(serviceConnection);
        serviceBound = false;
        isActivityStarted = false;
    }

    /**
     * Shows no dialog; it goes straight to the IP lookup, which does nothing while offline.
     */
    public void showLocationDisabledDialog() {
        fetchLocationByIp();
    }

    public void showNetworkErrorDialog() {
        if (skipNetworkDialog) {
            skipNetworkDialog = false;
        } else {
            // The dialog cannot be dismissed by touching outside it. OK opens Wi-Fi settings.
            // Cancel tries the IP lookup, which does nothing while still offline.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, com.forecast.weather.live.accurate.R.style.AppCompatAlertDialog);

            builder.setTitle(com.forecast.weather.live.accurate.R.string.network_not_found);
            builder.setMessage(com.forecast.weather.live.accurate.R.string.msg_network_not_found).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> openWifiSettings(dialog, which))
                    .setNegativeButton(android.R.string.cancel, (dialog, which)
                            -> fetchLocationByIp());
            builder.create().show();
        }
    }

    public void exitApp() {
        finishAffinity();
    }

    public void showLoading() {
        if (skipNetworkDialog) {
            skipNetworkDialog = false;
        } else {
            // The is_show_location preference, true by default, picks the full-screen loading
            // layout. When it is false, the smaller progress bar is shown instead.
            if (Prefs.getInstance().getBoolean("is_show_location", true)) {
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        usingIpLocation = false;
        showLoading();
        settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(this, locationSettingsResponse -> {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }).addOnFailureListener(this, MainActivity.this::handleLocationSettingsError);
    }

    public void pauseWeatherService() {
        if (weatherService != null) {
            weatherService.setUpdatesEnabled(false);
        }
    }

    public void removeLocationUpdates() {
        // The completion listener is empty; the removal result is not checked.
        fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this, command -> {
        });
    }

    public void resumeWeatherService() {
        if (weatherService != null) {
            weatherService.resumeUpdates();
        }
    }

    public void updateHomeWeather() {
        // Only a fresh lookup (state 0) stamps the fix time; cached loads (1) and far moves (2)
        // leave it unchanged.
        if (homeLocation.state == 0) {
            prefs.putLong2("last_time_get_home_location", System.currentTimeMillis());
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        // When HomeFragment is shown it gets the model directly. Otherwise the model is sent to
        // WeatherService with action_weather_home, keyed by LocationModel's simple class name.
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).setFirstLocation(homeLocation);
        } else {
            Intent intent = new Intent(this, WeatherService.class);
            intent.putExtra(LocationModel.class.getSimpleName(), homeLocation);
            intent.setAction("action_weather_home");
            startService(intent);
        }
    }
}
