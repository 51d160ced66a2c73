/*
 * On any broadcast it receives, starts WeatherService with the "action_reload_data" action. From
 * Android O it uses a foreground start when the service is not yet running.
 */
package com.dallavan.weather21.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.weather.util.AppLog;
import app.weather.util.WeatherUtils;

import com.dallavan.weather21.services.WeatherService;

public class BootReceiver extends BroadcastReceiver {
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logErrorTagged("xxxxxxxxx", "boot receiver");
        Intent serviceIntent = new Intent(context, WeatherService.class);
        serviceIntent.setAction("action_reload_data");

        // Before O, and whenever the service is already running, the plain startService path is
        // taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !WeatherUtils.isServiceRunning(context, WeatherService.class)) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
