/*
 * Draws a strip of daily high and low temperatures: each TileInfo gets a column of width
 * distance2Cols with a max dot, a min dot, a gradient bar between them and a degree label at each
 * end. setData copies the points and fixes the total width, then the next onDraw reads the view
 * size, finds the value range and pixels per degree, and writes pixel positions back into the same
 * TileInfo objects, originY for the min dot and opacity for the max dot. Each draw then refills
 * the icon coordinates and calls the OnDrawListener, where a caller can read getListIconCoords.
 */
package com.dallavan.weather21.custom;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import shared.core.app.R;
import app.model.overlay.TileInfo;

import java.util.ArrayList;

public class DailyChart extends FrameLayout {
    private static final String TAG = DailyChart.class.getSimpleName();
    private static final float DEFAULT_STROKE_WIDTH = 2.0f;


    /**
     * Marks a day with no minimum; such a day's min dot sits at its max and its label reads "--".
     */
    public static final int NO_VALUE = -999;
    /**
     * Static, so every chart shares it and each chart inflated with dcSizeItem overwrites it for
     * all; computeScale reserves it above the max label, and it is the width an icon is centred
     * in.
     */
    public static int itemSize = 100;

    private final int minGap = 10;
    /**
     * Pixel gap between a dot and its label.
     */
    private final int labelOffset = 15;
    private final String degreeSign = "°";


    private int defaultSpacing = 190;
    private int lineColor = Color.WHITE;
    private int fillColor;
    private Paint linePaint;
    private TextPaint textPaint;
    private int contentWidth;
    private int viewHeight;
    private int contentHeight;
    private int scale = 20;
    private float textSize = 48.0f;
    /**
     * These start at the opposite extremes so the first point sets both in computeRange.
     */
    private int maxValue = Integer.MIN_VALUE;
    private int minValue = Integer.MAX_VALUE;
    private Paint dashedPaint;
    private Paint fillPaint;
    private int paddingTop;
    private Paint gradientPaint;
    /**
     * Set by setData and cleared by onDraw; positions wait for a draw because they depend on the
     * view's height.
     */
    private boolean needsLayout;
    private int dashColor = Color.GRAY;
    private boolean showLabels = true;
    private ArrayList<PointF> listIconCoords = new ArrayList<>();
    private float scrollOffset;

    private boolean autoFit;

    /**
     * Column width in pixels; each point's x is the centre of its column.
     */
    private int distance2Cols = defaultSpacing;

    /**
     * Returns the icon coordinates recorded during the last draw.
     */
    public ArrayList<PointF> getListIconCoords() {
        return listIconCoords;
    }

    public interface OnDrawListener {
        void onDrawn();
    }

    private ArrayList<TileInfo> points = new ArrayList<>();
    private OnDrawListener listener;

    public DailyChart(@NonNull Context context) {
        super(context);
        init();
    }

    public DailyChart(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init so createPaints picks up the colours and text size from
        // XML; the context-only constructor keeps the field defaults, with fillColor left at 0.
        readAttributes(context, attrs);
        init();
    }

    public DailyChart(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    private void init() {
        // A layout draws nothing of its own unless told to, and this one draws in onDraw.
        setWillNotDraw(false);
        createPaints();
    }

    /**
     * Dimensions come back in pixels and are cut to whole numbers; textSize is cut too, though it
     * is a float.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.DailyChart);
            lineColor = styles.getColor(R.styleable.DailyChart_dcColorLine, Color.WHITE);
            fillColor = styles.getColor(R.styleable.DailyChart_dcColorFill, Color.parseColor("#66FFFFFF"));
            itemSize = (int) styles.getDimension(R.styleable.DailyChart_dcSizeItem, 100);
            textSize = (int) styles.getDimension(R.styleable.DailyChart_dcSizeText, 48);
            distance2Cols = (int) styles.getDimension(R.styleable.DailyChart_dcSizeSpacing, defaultSpacing);
            styles.recycle();
        }
    }

    private void layoutPoints() {
        ArrayList<TileInfo> reArrangedPoints = new ArrayList<>();
        TileInfo p;
        int y0, minVal0;
        for (int i = 0; i < points.size(); ++i) {
            p = points.get(i);
            // Centres the point in column i: with distance2Cols 190, point 2 sits at x 475.
            p.setOriginX((i * distance2Cols) + distance2Cols / 2);
            // Bottom margin for the min label: the height of a sample two-digit label plus 30
            // pixels.
            minVal0 = measureText(22 + degreeSign).height() + 30;
            // Flips the axis so that larger values sit higher. With viewHeight 600, toPixelY 20
            // and a margin of 60, y0 is 520.
            // A day without a minimum (NO_VALUE) puts its min dot and "--" at its max.
            y0 = viewHeight - (toPixelY(p.getMinValue() != NO_VALUE ? p.getMinValue() : p.getMaxValue()) + minVal0);
            // The same formula for the max gives the max dot's y, kept in the opacity field; a
            // larger max gives a smaller y, so that dot sits above the min dot.
            minVal0 = viewHeight - (toPixelY(p.getMaxValue()) + minVal0);
            p.setOriginY(y0);
            p.setOpacity(minVal0);
            reArrangedPoints.add(p);

        }
        // The list is rebuilt with the same objects in the same order, so the caller's TileInfo
        // objects now hold pixel positions.
        points.clear();
        points.addAll(reArrangedPoints);
    }

    /**
     * Paints copy lineColor, fillColor and textSize as they are now, so later changes to those
     * fields do not reach them.
     */
    private void createPaints() {

        dashColor = Color.parseColor("#f9d4e1");
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        linePaint.setColor(lineColor);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        textPaint.setColor(lineColor);
        textPaint.setTextSize(textSize);

        dashedPaint = new Paint();
        dashedPaint.setColor(dashColor);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{15.0f, 15.0f, 15.0f, 15.0f}, 0));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        gradientPaint = new Paint();
    }

    /**
     * Runs at draw time, when getHeight and getWidth are known; computeRange must come first
     * because computeScale divides by the range and then calls layoutPoints.
     */
    private void recomputeLayout() {
        viewHeight = getHeight();
        contentWidth = getWidth();
        paddingTop = 0;
        contentHeight = viewHeight;
        computeRange();
        computeScale();
    }

    /**
     * contentWidth is the column count times the spacing but no less than w: 7 points at 190 give
     * 1330, kept over a width of 1080, while 5 give 950, raised to 1080. setData only calls this
     * with at least one point.
     */
    private void ensureWidth(int w) {
        contentWidth = distance2Cols * points.size();
        if (contentWidth < w) {
            contentWidth = w;
            if (autoFit) {
                distance2Cols = w / points.size();
            }
        }
        updateSpacing(w);

    }

    /**
     * Finds the widest label; when it does not fit inside a column, contentWidth is recomputed
     * from the spacing, which drops the floor of w that ensureWidth set.
     */
    private void updateSpacing(int w) {
        int maxW = 0;
        int width;
        for (int i = 0; i < points.size(); i++) {
            width = measureText(points.get(i).getLabel()).width();
            if (maxW < width) {
                maxW = width;
            }
        }
        if (maxW >= distance2Cols) {
            if (autoFit) {
                maxW += 20;
                distance2Cols = maxW;
            }
            contentWidth = distance2Cols * points.size();
        }
        if (autoFit) {
            adjustSpacing(w);
        }
    }

    /**
     * Rounds the column count to the nearest whole number that fills the width: at 1080 with
     * spacing 300, 3 columns leave 180, at least half a column, so spacing becomes 1080 / 4 = 270.
     */
    private void adjustSpacing(int contentWidth) {
        int remain = contentWidth % distance2Cols;
        int step = contentWidth / distance2Cols;
        Log.d(TAG, "remain=" + remain + "_w=" + contentWidth);
        if (remain >= distance2Cols / 2) {
            distance2Cols = contentWidth / (step + 1);
        } else {
            distance2Cols = contentWidth / step;
        }
    }

    private void computeRange() {
        // Reset before scanning so the range of earlier data cannot widen this one.
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        int curVal;
        for (TileInfo p : points) {
            curVal = p.getMaxValue();
            if (maxValue < curVal) {
                maxValue = curVal;
            }
            // NO_VALUE is no temperature, so the day's max stands in for it.
            curVal = p.getMinValue() != NO_VALUE ? p.getMinValue() : p.getMaxValue();
            if (minValue > curVal) {
                minValue = curVal;
            }
        }
    }

    private void computeScale() {
        scale = 15;
        int availHeight = contentHeight - paddingTop;
        // Subtracts room above the top dot for the icon, the label gap and one label height: with
        // a height of 600, itemSize 100 and a label height of 34, 451 remains, then 387 after the
        // bottom margin.
        availHeight = availHeight - (itemSize + labelOffset + measureText(22 + degreeSign).height());
        availHeight = availHeight - (measureText(22 + degreeSign).height() + 30); // 30 spacing value
        showLabels = true;
        // At least 3 pixels per degree keeps labels on; both branches set the same scale, so a
        // range of 10 gives 38. Math.max stops a flat week, where max equals min, from dividing by
        // zero.
        if (availHeight >= (3 * (maxValue - minValue))) {
            scale = availHeight / Math.max(1, maxValue - minValue);
            layoutPoints();
        } else {
            showLabels = false;
            scale = availHeight / Math.max(1, maxValue - minValue);
            layoutPoints();
        }

    }

    private int toPixelY(int val) {
        // The lowest value maps to 0: with minValue 18 and scale 20, 22 gives 80.
        return (((val - minValue) * scale));
    }

    private void releaseResources() {
        if (points != null) {
            points.clear();
            points = null;
        }
        recycleAll(linePaint, textPaint, dashedPaint, fillPaint, gradientPaint);
    }

    private void recycleAll(Object... inst) {
        for (Object i : inst) {
            i = null;
        }
    }

    public int getDistance2Cols() {
        return distance2Cols;
    }

    /**
     * Returns the height of this view.
     */
    public int getHeightView() {
        return viewHeight;
    }

    public void setData(ArrayList<TileInfo> data, int displayViewWidth) {
        // Null or empty data is ignored and the previous points stay.
        if (data != null && data.size() > 0) {
            if (this.points == null) {
                points = new ArrayList<>();
            }

            points.clear();
            points.addAll(data);
            needsLayout = true;
            // A failure while sizing is printed and dropped, so the layout and redraw below still
            // happen.
            try {
                ensureWidth(displayViewWidth);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // requestLayout lets onMeasure take the new contentWidth; invalidate brings the draw
            // that positions the points.
            requestLayout();
            invalidate();
        }
    }

    private void drawAllPoints(Canvas c) {
        listIconCoords.clear();
        for (int i = 0; i < points.size(); i++) {
            drawPoint(c, i);


        }
    }

    /**
     * Draws the max and min dots of a point, the gradient bar between them and their labels,
     * and records the icon coordinate of the point.
     */
    private void drawPoint(Canvas c, int i) {
        TileInfo p = points.get(i);
        // First the max dot, at the y kept in opacity, then the min dot at originY.
        c.drawCircle(p.getOriginX(), p.getOpacity(), 8, linePaint);
        c.drawCircle(p.getOriginX(), p.getOriginY(), 8, linePaint);
        // The bar is 16 pixels wide and runs from the top of the max dot to the bottom of the min
        // dot, with corners of radius 8.
        int left = (int) (p.getOriginX() - 8);
        int top = (int) (p.getOpacity() - 8);
        int right = (int) (p.getOriginX() + 8);
        int bottom = (int) (p.getOriginY() + 8);
        Path roundedRect = new Path();
        roundedRect.addRoundRect(new RectF(left, top, right, bottom), 8, 8, Path.Direction.CW);
        // The vertical gradient spans exactly the bar, first colour at the max end, and CLAMP
        // holds the end colours beyond it.
        LinearGradient linearGradient = new LinearGradient(0, top, 0, bottom, Color.parseColor("#EF5D5C"), Color.parseColor("#E2E3BC"), Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
        c.drawPath(roundedRect, gradientPaint);

        String text = p.getMaxValue() + degreeSign;
        // The max label is centred on the column with its baseline labelOffset above the max dot;
        // the min label's baseline is one label height lower than labelOffset below the min dot,
        // so its top sits labelOffset below that dot.
        c.drawText(text, p.getOriginX() - measureText(text).width() / 2, p.getOpacity() - labelOffset, textPaint);
        text = (p.getMinValue() != NO_VALUE ? p.getMinValue() : "--") + degreeSign;
        c.drawText(text,
                p.getOriginX() - measureText(text).width() / 2,
                p.getOriginY() + labelOffset + measureText(text).height(),
                textPaint);

        // record the icon coordinate of this point
        listIconCoords.add(new PointF(p.getOriginX() - itemSize / 2, p.getOpacity() - labelOffset - measureText("" + p.getMaxValue()).height()));
    }

    private void drawGridRow(Canvas canvas, int y) {
        float strokeWidth = linePaint.getStrokeWidth();
        linePaint.setStrokeWidth(4);
        canvas.drawLine(0, y, contentWidth, y, linePaint);
        linePaint.setStrokeWidth(strokeWidth);
    }

    private void drawConnector(int i, Canvas c, boolean isMax) {
        TileInfo p1 = points.get(i);
        TileInfo p0 = points.get(i - 1);
        float tx = linePaint.getStrokeWidth();
        linePaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        float x0 = p0.getOriginX();
        float y0 = isMax ? p0.getOpacity() : p0.getOriginY();
        float x = p1.getOriginX();
        float y = isMax ? p1.getOpacity() : p1.getOriginY();
        c.drawLine(x0, y0, x, y, linePaint);
        linePaint.setStrokeWidth(tx);
    }

    private void drawColumnGuide(Canvas c, int i) {
        linePaint.setColor(Color.GRAY);
        c.drawLine(i, 0, i, getHeight(), linePaint);
        linePaint.setColor(lineColor);
    }

    private void drawColumnGuides(Canvas c) {
        for (int i = 0; i < points.size(); i++) {
            drawColumnGuide(c, ((i + 1) * distance2Cols));
        }
    }

    private Rect measureText(String s) {
        // Measures with a copy of textPaint, leaving the shared paint untouched; the Rect holds
        // the ink bounds of the string, whose height serves as the label height.
        TextPaint paint = new TextPaint(textPaint);
        Rect r = new Rect();
        paint.getTextBounds(s, 0, s.length(), r);
        return r;
    }

    @Override
    public void onDetachedFromWindow() {
        releaseResources();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Detaching drops the points; nothing is drawn until setData gives new ones.
        if (points == null) {
            return;
        }

        if (needsLayout) {
            recomputeLayout();
            needsLayout = false;
        }
        drawAllPoints(canvas);
        if (listener != null) {
            listener.onDrawn();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The scale follows whatever height is given, so a wrap-content height takes the room
        // offered; viewHeight (0 before the first draw) is asked only when none is offered.
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), getDefaultSize(viewHeight, heightMeasureSpec));
    }

    /**
     * Returns the chart so calls can be chained.
     */
    public DailyChart setListener(OnDrawListener listener) {
        this.listener = listener;
        return this;
    }
}
