/*
 * Draws a daylight chart: a baseline, a full arc over it in the base color, and over that the part
 * of the arc already passed, set by where the current HH:mm time falls between the start and end
 * times. On each draw the radius comes from the view size, and the arc's bounding square is
 * shifted so both trimmed ends sit on the baseline. drawSolidArc then shades the passed area,
 * places the sun or the weather icon at the passed angle and resets the paint. A single Paint is
 * shared by every step, so each step sets its own color, style and stroke first. startAnimation
 * drives setProgress through a ValueAnimator, which moves a quadratic Bezier point and
 * invalidates.
 */
package com.dallavan.weather21.custom;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.forecast.weather.live.accurate.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SunView extends View {
    private static final String TIME_PATTERN = "HH:mm";
    private float arcStrokeWidth;
    private int arcColor;
    private int arcSolidColor;
    private float bottomLineWidth;
    private int bottomLineColor;
    private float dashOn, dashOff;
    /**
     * Control point of the Bezier in setProgress. onDraw sets it each frame to the horizontal
     * middle, half the view's height above the top edge.
     */
    private int controlX;
    private int controlY;
    public float endX, endY;
    // sun radius
    private float sunRadius;
    // X of the arc's start point, used as the Bezier start in setProgress
    private float sunX;
    // Y of the arc's start point, used as the Bezier start in setProgress
    private float sunY;
    private Paint paint;
    private float timeTextSize;
    private int timeTextColor;
    private int sunColor;
    /**
     * Both arc draws write these each frame and drawSunRay reads them. offsetX is the arc start's
     * distance from the square's left edge, and lastOffsetY is the downward shift r·sin(sunAngle)
     * applied to the square.
     */
    private float lastOffsetY, offsetX;
    private double currentX, currentY;
    private ValueAnimator animator;
    private float verticalGap;
    private SimpleDateFormat timeFormat;
    private String endTime, startTime, currentTime;
    /**
     * A value of 0 means unknown; resolveRadius fills it on a draw and then keeps any nonzero
     * result, so a later size change does not resize the arc.
     */
    private float radius;
    /**
     * Degrees trimmed off each end of the half circle: the arc starts at 180+sunAngle and sweeps
     * 180-2·sunAngle, so 30 gives 210 to 330.
     */
    private float sunAngle;
    private Drawable weatherIcon;
    private float progress;
    private float lastProgress;

    /**
     * Code-only construction takes the resource defaults through initDefaults; radius, sunAngle
     * and verticalGap stay 0, and no weather icon is set.
     */
    public SunView(Context context) {
        super(context);
        initDefaults();
    }

    /**
     * Every branch reduces to (centerX + radius·cos a, centerY + radius·sin a) with y growing
     * downward, the same convention Canvas.drawArc uses. Example: center (100,100), radius 50 and
     * angle 210 give x = 100 - 50·cos30 ≈ 56.7 and y = 100 - 50·sin30 = 75.
     */
    public PointF pointOnCircle(float centerX, float centerY, float radius, float angle) {
        PointF result = new PointF();
        float angleInRadians = (float) ((angle * Math.PI) / 180);
        if (angle < 90) {
            result.x = centerX + (radius * (float) Math.cos(angleInRadians));
            result.y = centerY + (radius * (float) Math.sin(angleInRadians));
        } else if (angle == 90) {
            result.x = centerX;
            result.y = centerY + radius;
        } else if (angle > 90 && angle < 180) {
            angleInRadians = (float) (((180 - angle) * Math.PI) / 180);
            result.x = centerX - (radius * (float) Math.cos(angleInRadians));
            result.y = centerY + (radius * (float) Math.sin(angleInRadians));
        } else if (angle == 180) {
            result.x = centerX - radius;
            result.y = centerY;
        } else if (angle > 180 && angle < 270) {
            angleInRadians = (float) (((angle - 180) * Math.PI) / 180);
            result.x = centerX - (radius * (float) Math.cos(angleInRadians));
            result.y = centerY - (radius * (float) Math.sin(angleInRadians));
        } else if (angle == 270) {
            result.x = centerX;
            result.y = centerY - radius;
        } else {
            angleInRadians = (float) (((360 - angle) * Math.PI) / 180);
            result.x = centerX + (radius * (float) Math.cos(angleInRadians));
            result.y = centerY - (radius * (float) Math.sin(angleInRadians));
        }
        return result;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * fraction is (current-start)/(end-start) over the parsed times; for example, 06:00, 18:00 and
     * 12:00 give 0.5, so with sunAngle 0 the sweep is 90 degrees. A fraction above 1 is capped at
     * the full sweep, and a parse failure leaves the sweep at 0.
     */
    private void drawElapsedArc(Canvas canvas) {
        resolveRadius();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(arcColor);
        paint.setStrokeWidth(arcStrokeWidth);
        int sweepAngle = 0;
        try {
            long start = timeFormat.parse(startTime).getTime();
            long end = timeFormat.parse(endTime).getTime();
            long current = timeFormat.parse(currentTime).getTime();
            float fraction = (float) (current - start) / (float) (end - start);
            if (fraction > 1) {
                sweepAngle = (int) (180 - 2 * sunAngle);
            } else {
                sweepAngle = (int) ((180 - 2 * sunAngle) * fraction);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Centers the 2r square in the padded width; top puts the square's center on the baseline
        // before the shift below.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius) / 2.0f;
        float top = getHeight() - radius - getBottomHeightGap();
        RectF rectF = new RectF(left, top, left + 2 * radius, top + 2 * radius);
        // Start point of the trimmed arc; shifting the square down by r·sin(sunAngle) moves that
        // point onto the baseline. Example: r 100 and sunAngle 30 give offsetX ≈ 13.4 and
        // lastOffsetY 50.
        PointF point = pointOnCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2, sunAngle + 180);
        offsetX = point.x - left;
        lastOffsetY = rectF.centerY() - point.y;
        rectF.top += lastOffsetY;
        rectF.bottom += lastOffsetY;
        DashPathEffect dash = new DashPathEffect(new float[]{dashOn, dashOff, dashOn, dashOff}, 0);
        canvas.drawArc(rectF, sunAngle + 180, sweepAngle, false, paint);
        // Both arc draws call drawSolidArc, so the fill, the ray and the sun are painted over this
        // stroke.
        drawSolidArc(canvas, rectF);
    }

    /**
     * Strokes the whole trimmed arc with the same geometry as drawElapsedArc; onDraw calls it
     * first so the elapsed stroke lands on top.
     */
    private void drawBaseArc(Canvas canvas) {
        resolveRadius();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.white_20));
        paint.setStrokeWidth(arcStrokeWidth);
        try {
            long start = timeFormat.parse(startTime).getTime();
            long end = timeFormat.parse(endTime).getTime();
            long current = timeFormat.parse(currentTime).getTime();
            float fraction = (float) (current - start) / (float) (end - start);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius) / 2.0f;
        float top = getHeight() - radius - getBottomHeightGap();
        RectF rectF = new RectF(left, top, left + 2 * radius, top + 2 * radius);
        PointF point = pointOnCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2, sunAngle + 180);
        offsetX = point.x - left;
        lastOffsetY = rectF.centerY() - point.y;
        rectF.top += lastOffsetY;
        rectF.bottom += lastOffsetY;
        DashPathEffect dash = new DashPathEffect(new float[]{dashOn, dashOff, dashOn, dashOff}, 0);
        canvas.drawArc(rectF, sunAngle + 180, 180 - 2 * sunAngle, false, paint);
        drawSolidArc(canvas, rectF);
    }

    private void drawBottomLine(Canvas canvas) {
        paint.setColor(bottomLineColor);
        paint.setStrokeWidth(bottomLineWidth);
        paint.setStyle(Paint.Style.FILL);
        // The baseline sits at height - getBottomHeightGap(), the same y the arc ends are moved
        // onto.
        canvas.drawLine(getPaddingLeft(), getHeight() - getBottomHeightGap(), getWidth() - getPaddingRight(), getHeight() - getBottomHeightGap(), paint);
    }

    /**
     * Space below the baseline: bottom padding, one label line, verticalGap and a fixed 10 px.
     */
    private int getBottomHeightGap() {
        return (int) (getPaddingBottom() + getTextHeight() + verticalGap) + 10;
    }

    /**
     * Vertical space the arc cannot use: both paddings, verticalGap, the line width, one text line
     * and half the sun or icon height, so the sun fits above the arc top.
     */
    private int getHeightGap() {
        return
                (int) (getPaddingTop()
                        + getPaddingBottom()
                        + verticalGap
                        + bottomLineWidth
                        + getWeatherHeight() / 2)
                        + getTextHeight();
    }

    /**
     * Takes the smaller of half the usable width and the usable height, because a half circle is
     * twice as wide as it is tall. Example: width 400 with a width gap of 60 leaves 340, half of
     * which is 170; height 200 with a height gap of 110 leaves 90, so the radius is 90.
     */
    private void resolveRadius() {
        if (radius == 0) {
            int widthGap = getWidth() - getWidthGap();
            int heightGap = getHeight() - getHeightGap();
            if (widthGap / 2 > heightGap) {
                radius = heightGap;
            } else {
                radius = widthGap / 2;
            }
        }
    }

    private int getTextHeight() {
        paint.setTextSize(timeTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height, rounded up.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    private int getWeatherHeight() {
        // Falls back to the drawn sun's diameter when there is no icon or the icon reports zero
        // height.
        return weatherIcon == null ? (int) sunRadius * 2 : weatherIcon.getIntrinsicHeight() == 0 ? (int) sunRadius * 2 : weatherIcon.getIntrinsicHeight();
    }

    private int getWeatherWidth() {
        return weatherIcon == null ? (int) sunRadius * 2 : weatherIcon.getIntrinsicWidth() == 0 ? (int) sunRadius * 2 : weatherIcon.getIntrinsicWidth();
    }

    private int getWidthGap() {
        // Adds half of each label's width, so labels centered under the arc ends stay inside the
        // padding.
        return getPaddingLeft() + getPaddingRight() + measureTextWidth(startTime) / 2 + measureTextWidth(endTime) / 2;
    }

    private void drawSolidArc(Canvas canvas, RectF rectF) {
        int sweepAngle = 0;
        try {
            long start = timeFormat.parse(startTime).getTime();
            long end = timeFormat.parse(endTime).getTime();
            long current = timeFormat.parse(currentTime).getTime();
            float fraction = (float) (current - start) / (float) (end - start);
            if (fraction > 1) {
                sweepAngle = (int) (180 - 2 * sunAngle);
            } else {
                sweepAngle = (int) ((180 - 2 * sunAngle) * fraction);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcSolidColor);
        // With FILL and useCenter false this fills the segment between the arc and its chord;
        // drawSunRay then fills the triangle below the chord, and together they shade the passed
        // area down to the baseline.
        canvas.drawArc(rectF, sunAngle + 180, sweepAngle, false, paint);
        PointF sun = pointOnCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2, sunAngle + 180 + sweepAngle);
        drawSunRay(canvas, rectF, sun);
        drawSunIcon(canvas, sun);
        drawTimeLabels(canvas, rectF);
    }

    /**
     * A filled core of radius sunRadius/2, ringed at sunRadius by 12 one-px dashes. Example:
     * sunRadius 20 gives perimeter 125.7 and gaps (125.7-12)/12 ≈ 9.5. The dash effect stays on
     * the paint after this.
     */
    private void drawSun(Canvas canvas, PointF point) {
        paint.setColor(sunColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(point.x, point.y, sunRadius / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sunRadius / 3);
        float perimeter = (float) (2 * Math.PI * sunRadius);
        float gap = (perimeter - 1 * 12) / 12;
        DashPathEffect effect = new DashPathEffect(new float[]{1, gap, 1, gap}, 0);
        paint.setPathEffect(effect);
        canvas.drawCircle(point.x, point.y, sunRadius, paint);
    }

    private void drawTimeLabels(Canvas canvas, RectF rectF) {
        paint.setColor(timeTextColor);
        paint.setTextSize(timeTextSize);
        measureText(paint, startTime);
        measureText(paint, endTime);
        getTextHeight();
        // Clears the dash effect drawSun left on the shared paint, so the next frame's line and
        // arcs are solid.
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
    }

    private void initDefaults() {
        paint = new Paint();
        paint.setAntiAlias(true);
        timeTextSize = getResources().getDimension(R.dimen._12ssp);
        timeTextColor = getResources().getColor(R.color.white);
        bottomLineWidth = getResources().getDimension(R.dimen._1sdp);
        bottomLineColor = getResources().getColor(R.color.white_20);
        arcColor = getResources().getColor(R.color.yellow);
        arcSolidColor = getResources().getColor(R.color.yellow_2);
        dashOn = getResources().getDimension(R.dimen._5sdp);
        dashOff = getResources().getDimension(R.dimen._5sdp);
        arcStrokeWidth = getResources().getDimension(R.dimen._2sdp);
        sunRadius = getResources().getDimension(R.dimen._8sdp);
        sunColor = getResources().getColor(R.color.yellow);
        initTimes();
    }

    /**
     * The indices are positions within R.styleable.SunView. Missing times stay null until
     * initTimes fills them. A radius of 0 means it is derived from the size.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SunView);
        startTime = ta.getString(R.styleable.SunView_sv_startTime);
        endTime = ta.getString(R.styleable.SunView_sv_endTime);
        currentTime = ta.getString(R.styleable.SunView_sv_currentTime);
        timeTextSize = ta.getDimension(R.styleable.SunView_sv_timeTextSize, getResources().getDimension(R.dimen._12ssp));
        timeTextColor = ta.getColor(R.styleable.SunView_sv_timeTextColor, getResources().getColor(R.color.white));
        weatherIcon = ta.getDrawable(R.styleable.SunView_sv_weatherIcon);
        bottomLineWidth = ta.getDimension(R.styleable.SunView_sv_bottomLineWidth, getResources().getDimension(R.dimen._1sdp));
        bottomLineColor = ta.getColor(R.styleable.SunView_sv_bottomLineColor, getResources().getColor(R.color.white_20));
        arcColor = ta.getColor(R.styleable.SunView_sv_arcColor, getResources().getColor(R.color.yellow));
        arcSolidColor = ta.getColor(R.styleable.SunView_sv_arcSolidColor, getResources().getColor(R.color.yellow_2));
        dashOn = ta.getDimension(R.styleable.SunView_sv_dashOn, getResources().getDimension(R.dimen._5sdp));
        dashOff = ta.getDimension(R.styleable.SunView_sv_dashOff, getResources().getDimension(R.dimen._5sdp));
        arcStrokeWidth = ta.getDimension(R.styleable.SunView_sv_arcStrokeWidth, getResources().getDimension(R.dimen._2sdp));
        radius = ta.getDimension(R.styleable.SunView_sv_radius, 0);
        sunAngle = ta.getInteger(R.styleable.SunView_sv_sunAngle, 0);
        sunColor = ta.getColor(R.styleable.SunView_sv_sunColor, getResources().getColor(R.color.yellow));
        verticalGap = ta.getDimension(R.styleable.SunView_sv_verticalGap, 0);
        ta.recycle();

        // sunRadius has no attribute and always comes from the dimension resource; the paint is
        // created here because these constructors skip initDefaults.
        sunRadius = getResources().getDimension(R.dimen._8sdp);
        paint = new Paint();
        paint.setAntiAlias(true);
        initTimes();
    }

    /**
     * The first argument is the animator captured in startAnimation, and its value is forwarded
     * only when it is a Float.
     */
    private void onAnimationUpdate(ValueAnimator animator, ValueAnimator valueAnimator) {
        Object animatedValue = animator.getAnimatedValue();
        if (animatedValue instanceof Float) {
            setProgress((float) animatedValue);
        }
    }

    private void initTimes() {
        // HH:mm parses to a time on one fixed base day, so differences of getTime() are
        // milliseconds within that day.
        timeFormat = new SimpleDateFormat(TIME_PATTERN);
        if (TextUtils.isEmpty(startTime)) {
            startTime = getResources().getString(R.string.default_start_time);
        }
        if (TextUtils.isEmpty(endTime)) {
            endTime = getResources().getString(R.string.default_end_time);
        }
        if (TextUtils.isEmpty(currentTime)) {
            // A missing current time falls back to the device clock at construction.
            currentTime = timeFormat.format(new Date());
        }
    }

    private void setProgress(float progress) {
        this.progress = progress;
        // Quadratic Bezier point for the sun's position
        float remaining = 1 - progress;
        // Quadratic Bezier (1-t)²·P0 + 2t(1-t)·C + t²·P2, where P0 = (sunX, sunY) comes from
        // drawSunRay, C comes from onDraw and P2 = (endX, endY). At t = 0.5 the weights are 0.25,
        // 0.5 and 0.25.
        currentX = Math.pow(progress, 2) * endX + (Math.pow(remaining, 2) * sunX + controlX * 2 * progress * remaining);
        currentY = Math.pow(progress, 2) * endY + (Math.pow(remaining, 2) * sunY + controlY * 2 * progress * remaining);
        // Invalidates from the current x rightward and from the top downward, with the far edges
        // reduced by the start point's coordinates.
        invalidate((int) currentX, 0, (int) (getWidth() - sunX), (int) (getHeight() - sunY));
    }

    /**
     * Sums each character's width rounded up, so the result is at least the true width; two glyphs
     * of 7.2 give 16. Null or empty input gives 0.
     */
    public int measureText(Paint paint, String str) {
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    public int measureTextWidth(String str) {
        // Changes the shared paint's text size, so later steps set their own size before use.
        paint.setTextSize(timeTextSize);
        return measureText(paint, str);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background, or white when there is none, is painted first; the bottom line, base arc
        // and elapsed arc then layer over it in call order.
        if (getBackground() != null) {
            getBackground().draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        controlX = getWidth() / 2;
        controlY = 0 - getHeight() / 2;
        drawBottomLine(canvas);
        drawBaseArc(canvas);
        drawElapsedArc(canvas);
    }

    /**
     * AT_MOST sizes are derived from the radius plus the gaps. With radius 0, one side is inverted
     * from the other through resolveRadius. Example: height 200, heightGap 110, widthGap 80 gives
     * width 260. With both AT_MOST and no radius, the full available size is taken.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 0;
        int desiredHeight = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            if (radius == 0) {
                desiredWidth = widthSize;
                desiredHeight = heightSize;
            } else {
                desiredWidth = (int) (2 * radius + getWidthGap());
                desiredHeight = (int) (radius + getHeightGap());
            }
            setMeasuredDimension(desiredWidth, desiredHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            if (radius == 0) {
                desiredWidth = (heightSize - getHeightGap()) * 2 + getWidthGap();
            } else {
                desiredWidth = (int) (2 * radius + getWidthGap());
            }
            desiredHeight = heightSize;
            setMeasuredDimension(desiredWidth, desiredHeight);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            desiredWidth = widthSize;
            if (radius == 0) {
                // Inverse of resolveRadius: half the usable width is the radius, and the vertical
                // gap is added to it.
                desiredHeight = (widthSize - getWidthGap()) / 2 + getHeightGap();
            } else {
                desiredHeight = (int) (radius + getHeightGap());
            }
            setMeasuredDimension(desiredWidth, desiredHeight);
        } else {
            // Both sides are EXACTLY or UNSPECIFIED, so the given sizes are used as they are.
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    private void drawSunRay(Canvas canvas, RectF rectF, PointF point) {
        // Records the arc's start point, which lies on the baseline, as the Bezier start for
        // setProgress.
        sunX = rectF.left + offsetX;
        sunY = rectF.centerY() - lastOffsetY;
        Path path = new Path();
        // Traces a triangle from the arc start to the sun and straight to the baseline below it,
        // which filling closes. The paint is still in the FILL style and arcSolidColor that
        // drawSolidArc set.
        path.moveTo(rectF.left + offsetX, rectF.centerY() - lastOffsetY);
        path.lineTo(point.x, point.y);
        path.lineTo(point.x, rectF.centerY() - lastOffsetY);
        canvas.drawPath(path, paint);
    }

    private void drawSunIcon(Canvas canvas, PointF point) {
        if (weatherIcon != null) {
            // The icon is centered on the sun point, and a zero intrinsic size falls back to
            // sunRadius.
            int width = weatherIcon.getIntrinsicWidth() == 0 ? (int) sunRadius : weatherIcon.getIntrinsicWidth();
            int height = weatherIcon.getIntrinsicHeight() == 0 ? (int) sunRadius : weatherIcon.getIntrinsicHeight();
            Rect rect = new Rect();
            rect.left = (int) (point.x - width / 2);
            rect.top = (int) (point.y - height / 2);
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
            weatherIcon.setBounds(rect);
            weatherIcon.draw(canvas);
        } else {
            drawSun(canvas, point);
        }
    }

    /**
     * Setters only store the value; the change appears on the next draw, which they do not
     * request.
     */
    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
    }

    public void setArcSolidColor(int arcSolidColor) {
        this.arcSolidColor = arcSolidColor;
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.bottomLineColor = bottomLineColor;
    }

    @SuppressLint("ResourceType")
    public void setCurrentTime(String currentTime) {
        String[] start = startTime.split(":");
        String[] current = currentTime.split(":");
        // Compares minutes since midnight and stores startTime instead when the new time is
        // earlier, so start 06:30 (390) and current 05:10 (310) store 06:30. Both strings must
        // split on ':' into at least two integers, or parsing throws.
        if (Integer.parseInt(current[0]) * 60 + Integer.parseInt(current[1]) < Integer.parseInt(start[0]) * 60 + Integer.parseInt(start[1])) {
            this.currentTime = startTime;
        } else {
            this.currentTime = currentTime;
        }
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSunColor(int sunColor) {
        this.sunColor = sunColor;
    }

    public void setTimeTextColor(int timeTextColor) {
        this.timeTextColor = timeTextColor;
    }

    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public void startAnimation() {
        lastProgress = 0;
        // Clamps progress to 0..1, then animates from 0 to it at 2500 ms per unit, so 0.4 runs
        // 1000 ms. lastProgress is reset first, so the duration depends on progress alone.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, progress);
        valueAnimator.setDuration((long) (2500 * (progress - lastProgress)));
        // Each frame passes through onAnimationUpdate to setProgress, which moves the Bezier point
        // and invalidates.
        valueAnimator.addUpdateListener(updatedAnimator -> {
            SunView.this.onAnimationUpdate(valueAnimator, updatedAnimator);
        });
        animator = valueAnimator;
        valueAnimator.start();
        lastProgress = progress;
    }
}
