// Stand-in for MPAndroidChart 3.0.3 DataRenderer: draws a chart's data and value labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {

    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    /** The library's default limit: values are drawn while the chart holds fewer than 100 entries. */
    protected boolean isDrawingValuesAllowed(LineDataProvider chart) {
        // The library also multiplies the limit by the viewport's x scale.
        return chart.getLineData().getEntryCount() < 100;
    }

    /**
     * The library also requires set.isVisible() here.
     */
    protected boolean shouldDrawValues(ILineDataSet set) {
        return set.isDrawValuesEnabled() || set.isDrawIconsEnabled();
    }

    /**
     * Sets the size only; the library also applies the set's typeface.
     */
    protected void applyValueTextStyle(ILineDataSet set) {
        mValuePaint.setTextSize(set.getValueTextSize());
    }

    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float posX, float posY, int color) {
        mValuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), posX, posY, mValuePaint);
    }
}
