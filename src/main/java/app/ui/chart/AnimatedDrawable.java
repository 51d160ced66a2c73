/*
 * A base Drawable whose animation is a list of ValueAnimators: a subclass builds the list in
 * createAnimators and paints each frame in drawContent. The first start() builds that list once,
 * adds the update listeners registered through putUpdateListener, starts each animator and
 * invalidates. stop() ends the started animators and strips their listeners, and the next start()
 * adds them again from the map. Bounds arrive through onBoundsChange and are copied into the
 * public bounds field, which the size and center getters read. One Paint is handed to drawContent
 * on every draw; it starts black, filled and antialiased.
 */
package app.ui.chart;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AnimatedDrawable extends Drawable implements Animatable {
    private static final Rect EMPTY_RECT = new Rect();
    private int alpha = 255;
    private ArrayList<ValueAnimator> animators;
    /**
     * Until bounds are set this points at the shared empty Rect, so width, height and both centers
     * read as 0.
     */
    public Rect bounds = EMPTY_RECT;
    /**
     * Set after the first createAnimators call even if it returned null, so the list is built at
     * most once and later bounds changes do not rebuild it.
     */
    private boolean animatorsCreated;
    private Paint paint = new Paint();
    /**
     * One listener per animator; a second put for the same animator replaces the first.
     */
    private HashMap<ValueAnimator, AnimatorUpdateListener> updateListeners = new HashMap<>();

    public abstract ArrayList<ValueAnimator> createAnimators();

    public abstract void drawContent(Canvas canvas, Paint paint);

    public AnimatedDrawable() {
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Style.FILL);
        this.paint.setAntiAlias(true);
    }

    private void ensureAnimators() {
        if (!this.animatorsCreated) {
            this.animators = createAnimators();
            this.animatorsCreated = true;
        }
    }

    /**
     * Looks only at the first animator's isStarted, which start() uses to avoid starting the list
     * twice; an empty list counts as not started.
     */
    private boolean hasStartedAnimator() {
        Iterator it = this.animators.iterator();
        if (it.hasNext()) {
            return ((ValueAnimator) it.next()).isStarted();
        }
        return false;
    }

    private void startAnimators() {
        for (int i = 0; i < this.animators.size(); i++) {
            ValueAnimator anim = this.animators.get(i);
            // Listeners are added on every start because stopAnimators removes all update
            // listeners; an animator with no map entry starts without one.
            AnimatorUpdateListener listener = this.updateListeners.get(anim);
            if (listener != null) {
                anim.addUpdateListener(listener);
            }
            anim.start();
        }
    }

    public void putUpdateListener(ValueAnimator animator, AnimatorUpdateListener listener) {
        this.updateListeners.put(animator, listener);
    }

    @Override
    public void draw(Canvas canvas) {
        drawContent(canvas, this.paint);
    }

    public int getCenterX() {
        return this.bounds.centerX();
    }

    public int getCenterY() {
        return this.bounds.centerY();
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    public float getExactCenterX() {
        return this.bounds.exactCenterX();
    }

    @Override
    public boolean isRunning() {
        // Before the first start there are no animators, so nothing runs.
        if (this.animators == null) {
            return false;
        }
        Iterator it = this.animators.iterator();
        if (it.hasNext()) {
            return ((ValueAnimator) it.next()).isRunning();
        }
        return false;
    }

    public float getExactCenterY() {
        return this.bounds.exactCenterY();
    }

    public int getColor() {
        return this.paint.getColor();
    }

    public Rect getRectBounds() {
        return this.bounds;
    }

    public int getRectHeight() {
        return this.bounds.height();
    }

    public int getRectWidth() {
        return this.bounds.width();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        // setBoundsRect builds a new Rect from r's edges, so later changes to r do not reach this
        // drawable.
        updateBounds(r);
    }

    public void redraw() {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int value) {
        this.alpha = value;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    public void setPaintColor(int color) {
        this.paint.setColor(color);
    }

    public void setBoundsRect(int x, int y, int x2, int y2) {
        this.bounds = new Rect(x, y, x2, y2);
    }

    @Override
    public void start() {
        // A null list from createAnimators makes start() do nothing, now and on later calls.
        ensureAnimators();
        if (this.animators != null && !hasStartedAnimator()) {
            startAnimators();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    private void stopAnimators() {
        if (this.animators != null) {
            Iterator it = this.animators.iterator();
            while (it.hasNext()) {
                ValueAnimator animator = (ValueAnimator) it.next();
                // Only started animators are touched; listeners go first because end() jumps to
                // the final value, which can deliver one last update.
                if (animator != null && animator.isStarted()) {
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    public void updateBounds(Rect bounds) {
        setBoundsRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
}
