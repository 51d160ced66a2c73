/*
 * The Builder collects a context, a target container, a layout id and an ad unit id, and the
 * private constructor copies them into final fields, so each loader is configured once. load()
 * first takes an ad from the shared NativeAdCache and only asks the Mobile Ads AdLoader for one
 * when the cache is empty. Both paths end in show(), which swaps a freshly inflated ad view into
 * the container and makes it visible. A failed network load hides the container.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.forecast.weather.live.accurate.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.weather.ads.NativeAdCache;

/**
 * Shows one native ad in a container, inflated from the given layout (its {@code ad_headline} TextView gets the
 * ad's headline). A cached ad is used first; otherwise one is loaded. The container is hidden if the load fails.
 */
public class NativeAdLoader {
    private final Context context;
    private final FrameLayout container;
    private final int layoutId;
    private final String adUnitId;

    /**
     * None of the builder values are checked here: an unset layoutId stays 0 and an unset
     * container or ad unit id stays null when it reaches the calls below.
     */
    private NativeAdLoader(Builder builder) {
        context = builder.context;
        container = builder.container;
        layoutId = builder.layoutId;
        adUnitId = builder.adUnitId;
    }

    public void load() {
        // pollAd removes the ad it returns, so each cached ad goes to at most one loader; null
        // means the cache is empty and the network request runs instead.
        UnifiedNativeAd cached = NativeAdCache.getInstance().pollAd();
        if (cached != null) {
            show(cached);
            return;
        }
        // loadAds asks for exactly one ad, and forUnifiedNativeAd passes each loaded ad straight
        // to show.
        new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(this::show)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The container is hidden rather than left as an empty slot in its dialog
                        // or screen; a later successful show makes it visible again.
                        container.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAds(new AdRequest.Builder().build(), 1);
    }

    private void show(UnifiedNativeAd ad) {
        // attachToRoot is false, so the view gets the container's layout params but is only added
        // after the old children are removed below.
        View adView = LayoutInflater.from(context).inflate(layoutId, container, false);
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(ad.getHeadline());
        // Removing earlier ad views means repeated loads into the same container leave a single
        // child.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private FrameLayout container;
        private int layoutId;
        private String adUnitId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContainer(FrameLayout container) {
            this.container = container;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
