// Stand-in for Google Mobile Ads (play-services-ads 19.x): appopen.AppOpenAd. Loads complete on a later main-looper
// turn; a shown ad shows nothing and reports showed and dismissed at once.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd {
    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.failLoads) {
                callback.onAppOpenAdFailedToLoad(new LoadAdError(3) /* no fill */);
            } else {
                callback.onAppOpenAdLoaded(new AppOpenAd());
            }
        });
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }
}
