package app.weather.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayDeque;

/**
 * Native ads loaded ahead of time (by the splash screen), handed out one at a time to the screens that show one.
 */
public class NativeAdCache {
    private static final NativeAdCache INSTANCE = new NativeAdCache();
    private final ArrayDeque<UnifiedNativeAd> ads = new ArrayDeque<>();

    public static NativeAdCache getInstance() {
        return INSTANCE;
    }

    public void addAd(UnifiedNativeAd ad) {
        ads.add(ad);
    }

    /**
     * The oldest cached ad, removed from the cache, or null when none is left.
     */
    public UnifiedNativeAd pollAd() {
        return ads.poll();
    }
}
