package app.core.ads;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner views the ad loaders have created, destroyed together by clear() when the main screen goes.
 */
public class AdRegistry {
    private static final AdRegistry INSTANCE = new AdRegistry();
    private final List<AdView> adViews = new ArrayList<>();

    public static AdRegistry getInstance() {
        return INSTANCE;
    }

    public void add(AdView adView) {
        adViews.add(adView);
    }

    public void clear() {
        for (AdView adView : adViews) {
            adView.destroy();
        }
        adViews.clear();
    }
}
