/*
 * Launch screen that starts WeatherService, counts launches and holds the user until ads are
 * settled before opening MainActivity. navigateToMain is called from several ad callbacks. It
 * proceeds only when canProceed is true, the native-ad count has reached AD_LOAD_TARGET and no
 * app-open ad is showing. canProceed is set at once on early launches or when an app-open ad is
 * ready. Otherwise it waits until an interstitial closes, fails, or loads after onStop.
 */
package com.dallavan.weather21.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.startup.AppInitializer;

import app.weather.ads.NativeAdCache;
import app.weather.util.Prefs;
import app.analytics.AnalyticsHelper;
import app.analytics.RemoteConfigHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import com.dallavan.weather21.MyApplication;
import com.dallavan.weather21.services.WeatherService;
import com.dallavan.weather21.util.AppOpenManager;
import com.forecast.weather.live.accurate.R;

import net.danlew.android.joda.JodaTimeInitializer;

public class SplashActivity extends AppCompatActivity {
    /**
     * Number of native ads requested in one call, and the count that must arrive before
     * navigating.
     */
    private static final int AD_LOAD_TARGET = 2;
    private boolean canProceed = false;
    private int adLoadCount = 0;
    private InterstitialAd interstitialAd;
    private boolean stopped = false;

    private void loadNativeAd() {
        new AdLoader.Builder(this, getString(R.string.ad_native_advanced_id))
                .forUnifiedNativeAd(this::onNativeAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        // A failure lifts the count straight to the target so native ads stop
                        // blocking; once the target is reached, a later failure does nothing.
                        if (adLoadCount < AD_LOAD_TARGET) {
                            adLoadCount = AD_LOAD_TARGET;
                            navigateToMain();
                        }
                    }
                })
                .build()
                .loadAds(
                        new AdRequest.Builder()
                                .build(),
                        AD_LOAD_TARGET
                );
    }

    private void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // Each loaded ad goes into NativeAdCache; the arrival that reaches the target is the one
        // that tries to navigate.
        NativeAdCache.getInstance().addAd(nativeAd);
        adLoadCount++;
        if (adLoadCount >= AD_LOAD_TARGET) {
            navigateToMain();
        }
    }

    private void scheduleNavigation() {
        // Used as the app-open dismiss listener: it retries navigation 300 ms after an app-open ad
        // closes, because isShowingAd blocks it while the ad is up.
        new Handler().postDelayed(this::navigateToMain, 300);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppInitializer.getInstance(this).initializeComponent(JodaTimeInitializer.class);
        RemoteConfigHelper.initRemoteConfig(this);
        AnalyticsHelper.init(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startService(new Intent(this, WeatherService.class));

        // Defaults to 1 and is incremented at the end of onCreate, so launches is 1 and then 2 on
        // the first two runs, which skip the interstitial.
        int launches = Prefs.getInstance().getInt("launch_app_count", 1);
        MyApplication.getAppOpenManager().setDismissListener(this::scheduleNavigation);

        AnalyticsHelper.logEvent("on_screen_splash");
        if (launches < 3) {
            canProceed = true;
        } else if (MyApplication.getAppOpenManager().isAdAvailable()) {
            //neu da load san ad open ad
            canProceed = true;
        } else {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    canProceed = true;
                    navigateToMain();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    canProceed = true;
                    navigateToMain();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // After onStop the interstitial is not shown; navigation is attempted instead.
                    if (stopped) {
                        canProceed = true;
                        navigateToMain();
                    } else {
                        interstitialAd.show();
                    }
                }
            });
        }

        // Requested on every path, so adLoadCount also gates the early-launch and app-open cases.
        loadNativeAd();

        Prefs.getInstance().putInt2("launch_app_count", launches + 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onBackPressed() {
    }

    public void navigateToMain() {
        if (canProceed && adLoadCount >= AD_LOAD_TARGET && !AppOpenManager.isShowingAd) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
            // Clears the listener so a later app-open dismissal does not call back into this
            // finished activity.
            MyApplication.getAppOpenManager().setDismissListener(null);
        }
    }
}
