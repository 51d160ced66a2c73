/*
 * Draws three stroked circles that chase each other around a triangle inside the bounds.
 * createAnimators, run on the first start(), gives each dot an x and a y animator over four
 * keyframes, 2000 ms, linear, repeating. Their listeners write into xPositions and yPositions at
 * the dot's index and invalidate, and drawContent translates to each stored point. Paths and
 * radius come from the bounds at that first start, so bounds must be set before it.
 */
package app.ui.chart;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class LoadingDotsDrawable extends AnimatedDrawable {
    /**
     * Current position of each dot, indexed 0 to 2; all start at 0, so the dots sit at the canvas
     * origin until the first update.
     */
    public float[] xPositions;
    public float[] yPositions;

    public LoadingDotsDrawable() {
        this.xPositions = new float[3];
        this.yPositions = new float[3];
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        // Replaces the base FILL style on the shared paint, and the change stays on the paint
        // after this draw.
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Style.STROKE);
        for (int i = 0; i < 3; i++) {
            canvas.save();
            canvas.translate(this.xPositions[i], this.yPositions[i]);
            // Radius is width / 10 in integer math, so a 95 px wide box gives 9.
            canvas.drawCircle(0.0f, 0.0f, (float) (getRectWidth() / 10), paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Padding is a fifth of each side. For a 100 by 100 box it is 20, giving corners (50,20),
        // (80,80) and (20,80): dot 0 runs (50,20), (80,80), (20,80) and back, dot 1 starts the
        // same loop at (80,80) and dot 2 at (20,80).
        int xPadding = getRectWidth() / 5;
        int yPadding = getRectHeight() / 5;
        for (int index = 0; index < 3; index++) {
            final int pointIndex = index;
            ValueAnimator xAnimator = ValueAnimator.ofFloat(new float[]{(float) (getRectWidth() / 2), (float) (getRectWidth() - xPadding), (float) xPadding, (float) (getRectWidth() / 2)});
            if (pointIndex == 1) {
                xAnimator = ValueAnimator.ofFloat(new float[]{(float) (getRectWidth() - xPadding), (float) xPadding, (float) (getRectWidth() / 2), (float) (getRectWidth() - xPadding)});
            } else if (pointIndex == 2) {
                xAnimator = ValueAnimator.ofFloat(new float[]{(float) xPadding, (float) (getRectWidth() / 2), (float) (getRectWidth() - xPadding), (float) xPadding});
            }
            ValueAnimator yAnimator = ValueAnimator.ofFloat(new float[]{(float) yPadding, (float) (getRectHeight() - yPadding), (float) (getRectHeight() - yPadding), (float) yPadding});
            if (pointIndex == 1) {
                yAnimator = ValueAnimator.ofFloat(new float[]{(float) (getRectHeight() - yPadding), (float) (getRectHeight() - yPadding), (float) yPadding, (float) (getRectHeight() - yPadding)});
            } else if (pointIndex == 2) {
                yAnimator = ValueAnimator.ofFloat(new float[]{(float) (getRectHeight() - yPadding), (float) yPadding, (float) (getRectHeight() - yPadding), (float) (getRectHeight() - yPadding)});
            }
            xAnimator.setDuration(2000);
            xAnimator.setInterpolator(new LinearInterpolator());
            // Repeats until stop() ends it.
            xAnimator.setRepeatCount(ValueAnimator.INFINITE);
            putUpdateListener(xAnimator, new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LoadingDotsDrawable.this.xPositions[pointIndex] = ((Float) animation.getAnimatedValue()).floatValue();
                    LoadingDotsDrawable.this.redraw();
                }
            });
            yAnimator.setDuration(2000);
            yAnimator.setInterpolator(new LinearInterpolator());
            yAnimator.setRepeatCount(ValueAnimator.INFINITE);
            putUpdateListener(yAnimator, new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LoadingDotsDrawable.this.yPositions[pointIndex] = ((Float) animation.getAnimatedValue()).floatValue();
                    LoadingDotsDrawable.this.redraw();
                }
            });
            // The list holds six animators, x then y for each dot, so the base class's
            // first-animator checks look at dot 0's x animator.
            animators.add(xAnimator);
            animators.add(yAnimator);
        }
        return animators;
    }
}
