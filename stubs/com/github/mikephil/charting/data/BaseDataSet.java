// Stand-in for MPAndroidChart 3.0.3 BaseDataSet: colour and value-label settings of a data set.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public abstract class BaseDataSet {

    protected int[] mColors = {Color.rgb(140, 234, 255)};
    protected int mValueColor = Color.BLACK;
    protected float mValueTextSize = 17f;
    protected boolean mDrawValues = true;
    /**
     * Default labels come from String.valueOf, unlike the library's default formatter, which
     * rounds to a set number of decimals.
     */
    protected IValueFormatter mValueFormatter = (value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value);

    public void setColor(int color) {
        mColors = new int[]{color};
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    public int getColor() {
        return mColors[0];
    }

    public void setValueTextColor(int color) {
        mValueColor = color;
    }

    /**
     * Ignores the index; the library picks from a list of value colours by index.
     */
    public int getValueTextColor(int index) {
        return mValueColor;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = Utils.convertDpToPixel(size);
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueFormatter(IValueFormatter f) {
        mValueFormatter = f;
    }

    public IValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public boolean isDrawIconsEnabled() {
        return true;
    }

    public MPPointF getIconsOffset() {
        return new MPPointF();
    }

    public YAxis.AxisDependency getAxisDependency() {
        return YAxis.AxisDependency.LEFT;
    }

    // The stand-in has no touch highlight and no legend, so these settings change nothing.
    public void setHighlightEnabled(boolean enabled) {
    }

    public void setFormSize(float formSize) {
    }
}
