/*
 * A swipe-to-reveal row built on ViewDragHelper. Touches reach the helper through
 * onInterceptTouchEvent and onTouchEvent, and its callback captures only the surface, keeps it
 * between minus the menu width (open) and 0 (closed), and on release settles it to one end, which
 * computeScroll animates frame by frame. Every surface move goes through onSurfaceMoved, which
 * updates the open flag and notifies the SwipeListener. onLayout reads that flag to restore an
 * open row, and close resets the surface and the flag without animation.
 */
package com.dallavan.weather21.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row whose last child (the surface) slides towards the start to uncover the first child (the
 * menu, laid out at the end). A menu that is not visible gives a row that does not open.
 */
public class SwipeLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private SwipeListener swipeListener;
    /**
     * True only while the surface rests exactly at minus the menu width and that width is not 0.
     */
    private boolean open;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurface();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A range of 0, as with a menu that is not VISIBLE, keeps the helper from starting
                // a horizontal drag.
                return getMenuWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a menu 200 wide, a left of -250 becomes -200 and a left of 30 becomes 0.
                return Math.max(-getMenuWidth(), Math.min(0, left));
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Once the surface is grabbed, a scrolling parent can no longer take the gesture
                // away.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A fling to the start opens and a fling to the end closes. At zero speed the
                // halfway point decides: with a menu 200 wide, -120 < -100 opens, while -80
                // closes.
                boolean toOpen = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -getMenuWidth() / 2);
                dragHelper.settleCapturedViewAt(toOpen ? -getMenuWidth() : 0, releasedChild.getTop());
                // Triggers computeScroll, which carries the settle on.
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // left - dx is where the surface stood before this step.
                onSurfaceMoved(left - dx, left);
            }
        });
    }

    private View getSurface() {
        return getChildAt(getChildCount() - 1);
    }

    private int getMenuWidth() {
        View menu = getChildAt(0);
        return menu.getVisibility() == VISIBLE ? menu.getWidth() : 0;
    }

    /** Reports the start and the end of opening and closing. The flag is true while a finger drags. */
    private void onSurfaceMoved(int from, int to) {
        int openLeft = -getMenuWidth();
        // With a menu width of 0, openLeft is 0, so open stays false.
        open = to == openLeft && to != 0;
        if (swipeListener == null) {
            return;
        }
        // Moves made while settling after a release report false.
        boolean byUser = dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
        if (from == 0) {
            swipeListener.onStartOpen(this, byUser);
        } else if (from == openLeft) {
            swipeListener.onStartClose(this, byUser);
        }
        if (open) {
            swipeListener.onOpen(this, byUser);
        } else if (to == 0) {
            swipeListener.onClose(this, byUser);
        }
    }

    /** Puts the surface back at once, without animation. */
    public void close() {
        // Stops any running settle so that it cannot move the surface after the reset.
        dragHelper.abort();
        View surface = getSurface();
        int left = surface.getLeft();
        if (left != 0) {
            surface.offsetLeftAndRight(-left);
            // From fully open this reports onStartClose and then onClose.
            onSurfaceMoved(left, 0);
        }
        open = false;
    }

    public void setOnSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout places the surface back at the start, so an open row is moved open again.
        if (open) {
            getSurface().offsetLeftAndRight(-getMenuWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this row.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle one frame, and another frame is posted until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface SwipeListener {
        void onStartClose(SwipeLayout layout, boolean byUser);

        void onClose(SwipeLayout layout, boolean byUser);

        void onStartOpen(SwipeLayout layout, boolean byUser);

        void onOpen(SwipeLayout layout, boolean byUser);
    }
}
