// Stand-in for MPAndroidChart 3.0.3 LineChart: a view that lays out its LineData and runs its renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View implements LineDataProvider {

    protected LineData mData;
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Transformer mTransformer = new Transformer(mViewPortHandler);
    protected DataRenderer mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // No axis, legend or description takes room: the library's minimum offset of 15 dp on each side.
        float offset = Utils.convertDpToPixel(15f);
        mViewPortHandler.setChartDimens(w, h);
        mViewPortHandler.restrainViewPort(offset, offset, offset, offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        // x spans the data's range; y too, with the library's default 10 % space above and below.
        float xMin = mData.getXMin(), deltaX = mData.getXMax() - xMin;
        float yMin = mData.getYMin(), deltaY = mData.getYMax() - yMin;
        if (deltaX == 0) {
            xMin -= 1;
            deltaX = 2;
        }
        if (deltaY == 0) {
            yMin -= 1;
            deltaY = 2;
        }
        mTransformer.prepareMatrixValuePx(xMin, deltaX, deltaY * 1.2f, yMin - deltaY * 0.1f);
        mRenderer.drawData(canvas);
        mRenderer.drawValues(canvas);
    }

    public void setData(LineData data) {
        mData = data;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    /** Both axes span the same values here, so they share one transformer. */
    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return mTransformer;
    }

    public void setRenderer(DataRenderer renderer) {
        mRenderer = renderer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    // The stand-in has no touch handling, zoom, grid background or markers; the app switches them off,
    // so these settings change nothing.
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setDrawMarkers(boolean enabled) {
    }
}
