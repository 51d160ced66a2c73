// Stand-in for MPAndroidChart 3.0.3 ILineDataSet: what the renderers read from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    YAxis.AxisDependency getAxisDependency();

    LineDataSet.Mode getMode();

    int getColor();

    float getLineWidth();

    float getCubicIntensity();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    float getCircleHoleRadius();

    /**
     * The library's version takes an entry index, since each circle can have its own colour.
     */
    int getCircleColor();

    int getCircleHoleColor();

    boolean isDrawValuesEnabled();

    IValueFormatter getValueFormatter();

    int getValueTextColor(int index);

    float getValueTextSize();

    boolean isDrawIconsEnabled();

    MPPointF getIconsOffset();
}
