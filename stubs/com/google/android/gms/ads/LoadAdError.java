// Stand-in for Google Mobile Ads (play-services-ads 19.x): LoadAdError.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code) {
        super(code);
    }
}
