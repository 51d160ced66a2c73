package app.core.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds one interstitial ad: loaded by the main screen, shown when a scheduled time comes, and loaded again
 * after it closes.
 */
public class AdsManager {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable SHOW_AD = AdsManager::showIfLoaded;
    private static InterstitialAd interstitialAd;

    public static void loadInterstitial(Activity activity, String adUnitId) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                prepare();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the interstitial again if it is not loaded (it was shown, or its load failed).
     */
    public static void prepare() {
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the interstitial, if one is loaded by then, the given number of seconds from now. A later call
     * replaces a pending one.
     */
    public static void schedule(int seconds) {
        handler.removeCallbacks(SHOW_AD);
        handler.postDelayed(SHOW_AD, seconds * 1000L);
    }

    private static void showIfLoaded() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public static void release() {
        handler.removeCallbacks(SHOW_AD);
        interstitialAd = null;
    }
}
