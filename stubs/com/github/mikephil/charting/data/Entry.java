// Stand-in for MPAndroidChart 3.0.3 Entry: one (x, y) point of a data set.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** The app gives no entry an icon (the stand-in has no setter for one). */
    public Drawable getIcon() {
        return null;
    }
}
