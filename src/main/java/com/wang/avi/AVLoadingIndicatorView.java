// The AVLoadingIndicatorView library's view, kept to the members the app uses. It draws the
// project's copy of the library's indicator (app.ui.chart.LoadingDotsDrawable).
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.ui.chart.AnimatedDrawable;
import app.ui.chart.LoadingDotsDrawable;

public class AVLoadingIndicatorView extends View {
    private final AnimatedDrawable indicator = new LoadingDotsDrawable();
    /** The animators read the bounds when first started, so the start waits for a sized draw. */
    private boolean startPending;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The theme's text colour keeps the dots readable on both light screens and dark dialogs.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        indicator.setPaintColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        indicator.setCallback(this);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        indicator.setBounds(0, 0, w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        indicator.draw(canvas);
        canvas.restore();
        if (startPending) {
            startPending = false;
            indicator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (getVisibility() == VISIBLE && isShown()) {
            startAnimation();
        } else {
            indicator.stop();
        }
    }

    private void startAnimation() {
        if (getVisibility() == VISIBLE) {
            startPending = true;
            invalidate();
        }
    }
}
