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
import b.g.b.b.b.c0.i;
import b.g.b.b.b.c_2;
import b.g.b.b.b.d_2;
import b.g.b.b.b.e_2;
import b.g.b.b.b.k;
import b.g.b.b.b.l;

import com.dallavan.weather21.MyApplication;
import com.dallavan.weather21.services.WeatherService;
import com.dallavan.weather21.util.AppOpenManager;
import com.forecast.weather.live.accurate.R;

import net.danlew.android.joda.JodaTimeInitializer;

/**
 * Opens MainActivity only after two native ads are settled and, from the third launch on, the
 * interstitialAd or app-open ad path has finished.
 */
public class SplashActivity extends AppCompatActivity {
    private static final int AD_LOAD_TARGET = 2;
    private boolean canProceed = false;
    private int adLoadCount = 0;
    private k interstitialAd;
    private boolean stopped = false;

    /**
     * On a load error the count jumps straight to the target, so a failed request cannot hold the
     * splash screen forever.
     */
    private void loadNativeAd() {
        new d_2.a_2(this, getString(R.string.ad_native_advanced_id))
                .f(this::onNativeAdLoaded)
                .g(new c_2() {
                    @Override
                    public void I(l error) {
                        super.I(error);
                        if (adLoadCount < AD_LOAD_TARGET) {
                            adLoadCount = AD_LOAD_TARGET;
                            navigateToMain();
                        }
                    }
                })
                .a()
                .e(
                        new e_2.a_2()
                                .f(),
                        AD_LOAD_TARGET
                );
    }

    /**
     * Each ad is cached for later screens. Navigation is tried once two have arrived.
     */
    private void onNativeAdLoaded(i nativeAd) {
        NativeAdCache.getInstance().addAd(nativeAd);
        adLoadCount++;
        if (adLoadCount >= AD_LOAD_TARGET) {
            navigateToMain();
        }
    }

    /**
     * Runs after an app-open ad is dismissed. The 300 ms delay lets AppOpenManager.isShowingAd
     * clear before navigateToMain checks it.
     */
    private void scheduleNavigation() {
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

        // The count starts at 1, so launches 1 and 2 skip the full-screen ad gate. It is
        // incremented on every onCreate.
        int launches = Prefs.getInstance().getInt("launch_app_count", 1);
        MyApplication.getAppOpenManager().setDismissListener(this::scheduleNavigation);

        AnalyticsHelper.logEvent("on_screen_splash");
        if (launches < 3) {
            canProceed = true;
        } else if (MyApplication.getAppOpenManager().isAdAvailable()) {
            //neu da load san ad open ad
            canProceed = true;
        } else {
            interstitialAd = new k(this);
            interstitialAd.k(getString(R.string.admob_full_id));
            interstitialAd.h(new e_2.a_2().f());
            interstitialAd.i(new c_2() {
                @Override
                public void A() {
                    super.A();
                    canProceed = true;
                    navigateToMain();
                }

                @Override
                public void I(l errorCode) {
                    super.I(errorCode);
                    canProceed = true;
                    navigateToMain();
                }

                @Override
                public void L() {
                    super.L();
                    // If the screen was already stopped when the ad became ready, it is not shown
                    // and the app moves on.
                    if (stopped) {
                        canProceed = true;
                        navigateToMain();
                    } else {
                        interstitialAd.o();
                    }
                }
            });
        }

        loadNativeAd();

        Prefs.getInstance().putInt("launch_app_count", launches + 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Empty, so back cannot leave the splash screen while ads are loading.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Called from several callbacks, and it proceeds only when all three gates hold. Clearing the
     * dismiss listener stops later app-open dismissals from calling back into this finished
     * screen.
     */
    public void navigateToMain() {
        if (canProceed && adLoadCount == AD_LOAD_TARGET && !AppOpenManager.isShowingAd) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
            MyApplication.getAppOpenManager().setDismissListener(null);
        }
    }
}
