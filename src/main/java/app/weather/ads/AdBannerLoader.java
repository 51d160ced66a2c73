/*
 * Builds a BANNER-size AdView for the activity, takes the ad unit id and an optional listener
 * through chained setters, and registers the view with AdRegistry when load() runs. The view joins
 * the container only in onAdLoaded. A failed load therefore leaves the container as it was and
 * only passes the error code to the listener.
 */
package app.weather.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.core.ads.AdRegistry;

/**
 * Loads a banner ad and puts it into the given FrameLayout once it has loaded.
 */
public class AdBannerLoader {
    private final FrameLayout container;
    private final AdView adView;
    /**
     * The listener may stay null; both callbacks check it before use.
     */
    private AdLoadListener listener;

    private AdBannerLoader(Activity activity, FrameLayout container) {
        this.container = container;
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
    }

    public static AdBannerLoader with(Activity activity, FrameLayout container) {
        return new AdBannerLoader(activity, container);
    }

    public AdBannerLoader setAdUnitId(String adUnitId) {
        adView.setAdUnitId(adUnitId);
        return this;
    }

    public AdBannerLoader setListener(AdLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing first leaves only this banner in the container. It also detaches the
                // banner if this callback fires again, since a view cannot be added while it still
                // has a parent.
                container.removeAllViews();
                container.addView(adView);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (listener != null) {
                    listener.onAdFailed(error.getCode());
                }
            }
        });
        // The view is registered before the request, so AdRegistry.clear() destroys it even if the
        // load has not finished.
        AdRegistry.getInstance().add(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public interface AdLoadListener {
        void onAdLoaded();

        void onAdFailed(int error);
    }
}
