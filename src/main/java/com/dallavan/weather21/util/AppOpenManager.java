/*
 * Tries to show a full-screen app open ad whenever the app as a whole returns to the foreground,
 * and keeps one loaded ad ready for the next time. The constructor subscribes to per-activity
 * callbacks, which track the activity to show on, and to process lifecycle events, whose start
 * event calls showAdIfAvailable. loadAd requests an ad, and loadCallback stores it with its load
 * time; an ad held for four hours or more counts as unavailable. A dismissal or a failed show
 * drops the held ad and requests a new one.
 */
package com.dallavan.weather21.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.weather.util.AppLog;

import com.dallavan.weather21.MyApplication;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "AppOpenManager";
    private AppOpenAd appOpenAd = null;
    private String adUnitId;
    private Activity currentActivity;

    private final MyApplication application;
    private boolean adLoaded;
    /**
     * Wall-clock milliseconds of the last successful load; it stays 0 until one arrives, and
     * appOpenAd is still null until then.
     */
    private long loadTime = 0;
    /**
     * Static and public so other code can tell an ad is on screen; the showed callback sets it
     * true, and only a dismissal sets it back to false.
     */
    public static boolean isShowingAd = false;
    private AdDismissListener dismissListener;

    public AppOpenManager(MyApplication myApplication, String adUnitId) {
        this.adUnitId = adUnitId;
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        // The process lifecycle emits ON_START when the app as a whole comes to the foreground,
        // not on each switch between its activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    /**
     * A failed load only logs and leaves appOpenAd unchanged, so the next loadAd or
     * showAdIfAvailable call is the retry.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAppOpenAdLoaded(AppOpenAd ad) {
            AppLog.logDebugTagged(TAG, "Ad loaded");
            appOpenAd = ad;
            loadTime = (new Date()).getTime();
            adLoaded = true;
        }

        @Override
        public void onAppOpenAdFailedToLoad(LoadAdError error) {
            AppLog.logDebugTagged(TAG, "Ad load failed");
        }

    };

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Strict test against a number of whole hours: with 4 the limit is 3,600,000 × 4 = 14,400,000
     * ms, so an ad loaded 3 h 59 min ago passes and one loaded exactly 4 h ago fails.
     */
    private boolean isLoadedWithinHours(long hours) {
        long now = (new Date()).getTime();
        long millisInHour = 1000 * 60 * 60;
        return (now - loadTime < millisInHour * hours);
    }

    /**
     * Requests a load only when no usable ad is held; the ad arrives later through loadCallback,
     * not by the time this returns.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            AppLog.logDebugTagged(TAG, "Ad Available");
            return;
        }

        AdRequest adRequest = buildAdRequest();
        AppOpenAd.load(application, adUnitId, adRequest, 1, loadCallback);
    }

    public boolean isAdAvailable() {
        // An expired ad that is still referenced counts as unavailable, so the next loadAd
        // replaces it.
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    public void setDismissListener(AdDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // No activity is left for show until the next start or resume sets one.
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    /**
     * LifecycleObserver
     */

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        AppLog.logDebugTagged(TAG, "onStart");
    }

    /**
     * Shows the held ad over currentActivity when none is on screen and it has not expired;
     * otherwise it requests a load, which loadAd skips when an ad is already usable.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            AppLog.logDebugTagged(TAG, "Will show ad.");

            FullScreenContentCallback showCallback = new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The failed ad is dropped, as after a dismissal, so a new one is loaded.
                    appOpenAd = null;
                    loadAd();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd();

                    // The optional listener hears of the dismissal last, after the state is reset
                    // and the next load is requested.
                    if(dismissListener != null) dismissListener.onDismissed();
                }
            };
            appOpenAd.show(currentActivity, showCallback);

        } else {
            AppLog.logDebugTagged(TAG, "Can not show ad.");
            loadAd();

        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    public interface AdDismissListener{
        void onDismissed();
    }
}
