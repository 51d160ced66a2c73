// Stand-in for Google Mobile Ads (play-services-ads 19.x): MobileAds. No ad is fetched; loads complete on a later
// main-looper turn with a local placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Set only by tests: while true, every ad load fails (no fill), so callers' error paths run. */
    public static boolean failLoads = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The library's load failure for "no fill", code 3. */
    static LoadAdError noFill() {
        return new LoadAdError(3);
    }
}
