// Stand-in for Google Mobile Ads (play-services-ads 19.x, before 20.0): InterstitialAd. A loaded ad shows nothing
// and reports closed at once.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Ignores the ad unit ID, so loadAd never fails for lack of one, unlike the library, which throws
 * IllegalStateException when no ID was set.
 */
public final class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        MobileAds.post(() -> {
            loaded = !MobileAds.failLoads;
            if (adListener == null) {
                return;
            }
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(MobileAds.noFill());
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
