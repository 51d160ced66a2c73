// Stand-in for Google Mobile Ads (play-services-ads 19.x): formats.UnifiedNativeAd. The placeholder's headline is
// the word "Ad".
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public String getHeadline() {
        return "Ad";
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
