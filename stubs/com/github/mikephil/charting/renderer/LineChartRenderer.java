// Stand-in for MPAndroidChart 3.0.3 LineChartRenderer: draws each line (linear or cubic) and its circles; the
// app's own subclass draws the values.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;
    protected XBounds mXBounds = new XBounds();
    private final Path mPath = new Path();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    private float[] points(ILineDataSet set) {
        mXBounds.set(mChart, set);
        return mChart.getTransformer(set.getAxisDependency())
                .generateTransformedValuesLine(set, mAnimator.getPhaseX(), mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);
    }

    @Override
    public void drawData(Canvas c) {
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            float[] p = points(set);
            float k = set.getCubicIntensity();
            int last = p.length - 2;
            mPath.reset();
            for (int j = 0; j < p.length; j += 2) {
                if (j == 0) {
                    mPath.moveTo(p[0], p[1]);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // Control points from the neighbours: before-previous, previous, this and next point.
                    int pp = Math.max(j - 4, 0), pr = j - 2, nx = Math.min(j + 2, last);
                    mPath.cubicTo(p[pr] + (p[j] - p[pp]) * k, p[pr + 1] + (p[j + 1] - p[pp + 1]) * k,
                            p[j] - (p[nx] - p[pr]) * k, p[j + 1] - (p[nx + 1] - p[pr + 1]) * k, p[j], p[j + 1]);
                } else {
                    mPath.lineTo(p[j], p[j + 1]);
                }
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(mPath, mRenderPaint);
            if (!set.isDrawCirclesEnabled()) {
                continue;
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < p.length; j += 2) {
                mRenderPaint.setColor(set.getCircleColor());
                c.drawCircle(p[j], p[j + 1], set.getCircleRadius(), mRenderPaint);
                mRenderPaint.setColor(set.getCircleHoleColor());
                c.drawCircle(p[j], p[j + 1], set.getCircleHoleRadius(), mRenderPaint);
            }
        }
    }

    /**
     * Draws nothing: every chart of the app gets its own value renderer (ValueLabelRenderer, which does not call
     * this) before its data, and a chart without data draws nothing.
     */
    @Override
    public void drawValues(Canvas c) {
    }

    protected class XBounds {

        public int min;
        public int max;

        /** Without zoom every entry is visible: min is the first index, max the last (-1 for an empty set). */
        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            min = 0;
            max = dataSet.getEntryCount() - 1;
        }
    }
}
