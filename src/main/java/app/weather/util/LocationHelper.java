/*
 * Obtains a single device location through the fused location provider, and reverse-geocodes
 * coordinates into place names. start() checks that fine or coarse permission is held and asks the
 * settings client whether the device settings meet the request; only then are updates requested.
 * An unmet setting can open the system resolution dialog under REQUEST_CHECK_SETTINGS, or end in
 * onLocationUnavailable. With the first constructor, the built-in callback stops updates once one
 * non-null location arrives and hands it to the listener; release() removes updates and clears the
 * fields, after which start() does nothing.
 */
package app.weather.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationHelper {

    private static final float MIN_DISPLACEMENT = 0;
    private static final long FASTEST_INTERVAL_MS = 100;
    private static final long UPDATE_INTERVAL_MS = 60000;// 1 minute
    public static final int REQUEST_CHECK_SETTINGS = 7604;// an arbitrary code denoting a request to change user device settings with regard to location
    public static final int REQUEST_LOCATION_UPDATE= 7605;

    public static String TAG = "LocationGoogleApiHelper";
    private Context context;
    private Activity activity;
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Listener for results and failures; every call site checks it for null, so with no listener
     * set, outcomes are silently dropped.
     */
    private LocationCallbackListener callback = null;
    private LocationSettingsRequest settingsRequest;

    /**
     * Keeps a second RESOLUTION_REQUIRED from opening another settings dialog; it is set just
     * before the dialog launches and cleared only where a failure is reported to a non-null
     * listener, or through setResolutionInProgress.
     */
    private boolean resolutionInProgress = false;

    /**
     * This starts true. Missing permission makes it false until a later start() finds the
     * permission granted; release makes it false for good.
     */
    private boolean hasPermission = true;

    public LocationHelper(Activity activity, Context context) {
        initClients(activity, new LocationCallback(){
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // A false isLocationAvailable() is reported as unavailable; a true value produces no callback.
                if (!locationAvailability.isLocationAvailable()){
                    if (callback!=null) callback.onLocationUnavailable();
                }
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult == null) return;
                for (Location location : locationResult.getLocations()) {
                    if (location == null) continue;
                    // Updates stop before the listener is called, and the break ends the loop, so
                    // each start() delivers at most one location: the first non-null entry of the
                    // first batch.
                    stopUpdates(LocationHelper.this);
                    if (callback!=null)
                        callback.onLocationReceived(location);
                    break;
                }
            }
        }, context);
    }

    /**
     * Shared by both constructors; the settings request built here must exist for start() to do
     * anything, since checkPermissionsAndStart skips the check when settingsRequest is null.
     */
    private void initClients(Activity activity, LocationCallback locationCallback, Context context){
        this.activity = activity;
        this.context = context;
        this.locationCallback = locationCallback;
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        createLocationRequest();
    }

    /**
     * With a caller-supplied LocationCallback, locations go straight to that callback and updates
     * are not stopped automatically; the listener from setCallback then hears only settings
     * failures and LastLocationListener events.
     */
    public LocationHelper(Activity activity, LocationCallback locationCallback, Context context){
        initClients(activity, locationCallback, context);
    }


    public static void stopUpdates(LocationHelper helper) {
        helper.removeLocationUpdates();
    }

    public static LocationCallbackListener getCallback(LocationHelper helper) {
        return helper.callback;
    }

    /**
     * The settings request wraps this same locationRequest, so the settings check and the later
     * requestLocationUpdates use identical parameters, including high-accuracy priority.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(FASTEST_INTERVAL_MS);
        locationRequest.setFastestInterval(UPDATE_INTERVAL_MS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        builder.setNeedBle(true);
        settingsRequest = builder.build();
    }

    private void handleSettingsResult(Task<LocationSettingsResponse> task) {
        try {
            // getResult(ApiException.class) rethrows a settings failure as ApiException, which
            // sends control to the catch below. On success, updates are delivered on
            // Looper.myLooper(), the looper of the thread running this completion listener; a
            // listener added without an executor runs on the main thread.
            LocationSettingsResponse response = task.getResult(ApiException.class);
            // All location settings are satisfied. The client can request location updates
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } catch (ApiException exception) {
            // When the stored req_gps flag reads true, it is written back as false and the failure
            // is reported without any settings dialog, so a set flag skips the dialog for one
            // failed check.
            if (Prefs.getInstance().getBoolean(AppConstants.PREF_REQUEST_GPS,false)){
                Prefs.getInstance().putBoolean2(AppConstants.PREF_REQUEST_GPS, false);
                if (callback!=null){
                    callback.onLocationUnavailable();
                    resolutionInProgress = false;
                }
                return;
            }
            // Only RESOLUTION_REQUIRED can open the settings dialog; every other status code, e.g.
            // SETTINGS_CHANGE_UNAVAILABLE, is reported as unavailable.
            switch (exception.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied. Prompt the user to change the settings
                    if (!resolutionInProgress) {
                        try {
                            resolutionInProgress = true;
                            // If the cast or startResolutionForResult throws, the exception is
                            // ignored with the flag still true and no callback, so the next
                            // RESOLUTION_REQUIRED lands in the else branch below and is reported
                            // as unavailable.
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            if (activity!=null)
                                resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                            else {
                                if (callback!=null){
                                    callback.onLocationUnavailable();
                                    resolutionInProgress = false;
                                }
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        } catch (ClassCastException e) {
                            // Ignore the error.
                        }
                    }else {
                        // A resolution is already pending, so this check is reported as
                        // unavailable and, when a listener is set, the guard is cleared so a later
                        // check may prompt again.
                        if (callback!=null){
                            callback.onLocationUnavailable();
                            resolutionInProgress = false;
                        }
                    }
                    break;
                default:
                    if (callback!=null) callback.onLocationUnavailable();
                    break;
            }
        }
    }

    private void checkPermissionsAndStart() {
        // Either fine or coarse permission is enough; only when both are denied does start() stop
        // here, leaving hasPermission false so stopUpdates makes no client call.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
        } else if (settingsRequest != null) {
            // A start after the permission was granted requests again; a released helper stays off.
            hasPermission = true;
            // The check runs asynchronously, and its result arrives in handleSettingsResult.
            LocationServices.getSettingsClient(context).checkLocationSettings(settingsRequest).addOnCompleteListener(task -> handleSettingsResult(task));
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLastLocation(Activity activity){
        locationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {

            }
        });
    }

    /**
     * Skipped while hasPermission is false, which holds after a denied start and after release,
     * when locationClient is already null.
     */
    private void removeLocationUpdates() {
        if (hasPermission) {
            if (locationCallback!=null)
                locationClient.removeLocationUpdates(locationCallback);
        }
    }

    public void start() {
        checkPermissionsAndStart();
    }

    public static void prepareActivity(Activity activity) {
    }

    /**
     * Returns this so construction, listener and start can be chained, e.g. new
     * LocationHelper(activity, context).setCallback(listener).start().
     */
    public LocationHelper setCallback(LocationCallbackListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Lets the host clear the dialog guard, e.g. once the result for REQUEST_CHECK_SETTINGS comes
     * back, so a later check can prompt again.
     */
    public void setResolutionInProgress(boolean resolutionInProgress){
        this.resolutionInProgress = resolutionInProgress;
    }

    public void release() {
        resetState();
    }

    private void resetState() {
        // Updates are removed first, while locationClient, locationCallback and hasPermission
        // still hold their values; clearing them before this call would skip the removal.
        removeLocationUpdates();
        locationClient = null;
        locationRequest = null;
        hasPermission = false;
        locationCallback = null;
        callback = null;
        settingsRequest = null;
        // After release, start() does nothing, because settingsRequest stays null.
        onReleased();
    }

    private void onReleased() {
    }


    /**
     * Returns the first match's admin area, or null when the lookup finds nothing, fails with
     * IOException, or the match has no admin area. getFromLocation blocks for the lookup and
     * throws IllegalArgumentException, not caught here, for latitude outside -90..90 or longitude
     * outside -180..180.
     */
    public static  String getAdminAreaName(Context context,double lat, double lon){
        String adminArea = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<android.location.Address> addressList = geocoder.getFromLocation(lat, lon, 1);
            if (addressList != null && !addressList.isEmpty()) {
                adminArea = addressList.get(0).getAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return adminArea;
    }


    /**
     * Joins locality, sub-admin area, admin area and country of the first match, skipping empty
     * parts; e.g. "Lyon", no sub-admin area, "Auvergne-Rhône-Alpes" and "France" give "Lyon,
     * Auvergne-Rhône-Alpes, France". Each part except the country is followed by ", ", so a
     * missing country leaves a trailing separator. A match with every part empty yields "", while
     * no match or an IOException yields null.
     */
    public static String getAddressLine(Context context, double lat, double lon) {
        String addressLine = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<android.location.Address> addresses = geocoder.getFromLocation(lat, lon, 1);

            if (addresses != null && !addresses.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                String temp = "";
                String temp1 = "";
                String adminArea = "";

                temp = addresses.get(0).getLocality();
                if(!TextUtils.isEmpty(temp))
                {
                    sb.append(temp+ ", ");
                }
                temp1 = addresses.get(0).getSubAdminArea();
                if (!TextUtils.isEmpty(temp1)) {
                    sb.append(temp1+ ", ");
                    adminArea = temp1;
                }
                temp = addresses.get(0).getAdminArea();
                if (!TextUtils.isEmpty(temp)) {
                    sb.append(temp+ ", ");
                    adminArea.isEmpty();
                }
                temp = addresses.get(0).getCountryName();
                if (!TextUtils.isEmpty(temp)) {
                    sb.append(temp);
                }
                addressLine = sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addressLine;
    }

    public interface LocationCallbackListener{
        void onLocationUnavailable();
        void onLocationReceived(Location location);
    }
    /**
     * An inner class, so onLocationChanged reaches the enclosing helper's listener. Each non-null
     * location is copied into one Location object with set(), so a reference from getLastLocation
     * keeps seeing the newest fix; before the first fix it holds only the provider name with zero
     * coordinates.
     */
    public class LastLocationListener implements LocationListener {

        private Location lastLocation;

        public LastLocationListener(String provider) {
            lastLocation = new Location(provider);
        }

        public Location getLastLocation() {
            return lastLocation;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                lastLocation.set(location);
                if (callback!=null) callback.onLocationReceived(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
