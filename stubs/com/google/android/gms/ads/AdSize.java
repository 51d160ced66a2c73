// Stand-in for Google Mobile Ads (play-services-ads 19.x): AdSize.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    /** The height in dp, all a loaded banner needs for its layout. */
    final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }
}
