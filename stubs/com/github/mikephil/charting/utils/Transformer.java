// Stand-in for MPAndroidChart 3.0.3 Transformer: maps chart values into the content rectangle (y grows upward).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class Transformer {

    protected ViewPortHandler mViewPortHandler;
    private float mXChartMin, mYChartMin, mScaleX, mScaleY;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        RectF content = mViewPortHandler.getContentRect();
        mXChartMin = xChartMin;
        mYChartMin = yChartMin;
        mScaleX = content.width() / deltaX;
        mScaleY = content.height() / deltaY;
    }

    /** Pixel x,y pairs of the entries from index min on, as far as phaseX reaches towards max. */
    public float[] generateTransformedValuesLine(ILineDataSet data, float phaseX, float phaseY, int min, int max) {
        RectF content = mViewPortHandler.getContentRect();
        float[] valuePoints = new float[((int) ((max - min) * phaseX) + 1) * 2];
        for (int j = 0; j < valuePoints.length; j += 2) {
            Entry e = data.getEntryForIndex(j / 2 + min);
            valuePoints[j] = content.left + (e.getX() - mXChartMin) * mScaleX;
            valuePoints[j + 1] = content.bottom - (e.getY() * phaseY - mYChartMin) * mScaleY;
        }
        return valuePoints;
    }
}
