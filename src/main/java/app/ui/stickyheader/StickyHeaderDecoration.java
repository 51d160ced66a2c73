/*
 * Draws a pinned header over a RecyclerView whose layout runs along the x axis. On every draw pass
 * it takes the first attached child and asks the adapter which header covers it. It then inflates
 * and binds a fresh header view, measures it and lays it out at the origin. If a child touching
 * the header's right edge is itself a header, the pinned header is drawn shifted left so the
 * incoming one pushes it out. Otherwise it is drawn at the left edge. measureHeader must run
 * before findOverlappingChild, because the latter unboxes the width the former stores.
 */
package app.ui.stickyheader;

import androidx.annotation.NonNull;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private StickyHeaderAdapter adapter;
    /**
     * Width of the most recently measured header. It is null until measureHeader first runs.
     */
    private Integer measuredWidth;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        View topChild = parent.getChildAt(0);
        // Nothing is drawn when the list has no attached children.
        if (topChild == null)
            return;

        int topStickyItemPosition = parent.getChildAdapterPosition(topChild);
        // A child that has no adapter position yields no header for this frame.
        if (topStickyItemPosition == RecyclerView.NO_POSITION)
            return;

        int headerPosition = adapter.getHeaderPositionForItem(topStickyItemPosition);
        // A new view is inflated and bound on each draw pass; none is cached between frames.
        View currentHeader = createHeaderView(headerPosition, parent);
        measureHeader(parent, currentHeader);

        // Find the child touching the header's right edge
        View childInContact = findOverlappingChild(parent, currentHeader.getRight(), headerPosition);
        if (childInContact != null && adapter.isHeader(parent.getChildAdapterPosition(childInContact))) {
            drawPushedHeader(c, currentHeader, childInContact);
        } else {
            drawHeader(c, currentHeader);
        }
    }

    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0.0F, 0.0F);
        header.draw(c);
        c.restore();
    }

    private void drawPushedHeader(Canvas canvas, View currentHeader, View nextChildInContact) {
        // The header's right edge is lined up with the next header's left edge. With a header 200
        // wide and the next header's left at 150, it shifts by -50.
        int translate = nextChildInContact.getLeft() - currentHeader.getWidth();
        canvas.save();
        canvas.translate(translate, 0.0F);
        currentHeader.draw(canvas);
        canvas.restore();
    }

    private void measureHeader(ViewGroup parent, View header) {
        // Width is forced to the parent's width and height is left unspecified.
        // getChildMeasureSpec then subtracts the padding. For example, a MATCH_PARENT header in a
        // parent 1080 wide with 16 padding on each side is measured at exactly 1048.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = parent.getPaddingLeft() + parent.getPaddingRight();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, childWidth, header.getLayoutParams().width);
        int childHeight = parent.getPaddingTop() + parent.getPaddingBottom();
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, childHeight, header.getLayoutParams().height);
        header.measure(childWidthSpec, childHeightSpec);
        // Laying out at 0,0 means drawHeader paints the header at the top-left of the list's
        // canvas. The measured width is also kept for findOverlappingChild.
        header.layout(0, 0, measuredWidth = header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    // Returns the first child whose right edge reaches past the given position
    private View findOverlappingChild(RecyclerView parent, int xPosition, int currentHeaderPosition) {
        // For another header child, rightWidth starts at measuredWidth minus that child's width,
        // and the child's right is then added when its left is positive; otherwise it is just the
        // child's right. A child matches when rightWidth exceeds xPosition and its top is at most
        // xPosition. Example: measuredWidth 200, a header child 120 wide at left 100 and right 220
        // gives 80 plus 220, which is 300, and beats 200. A non-header child at left 0 and right
        // 180 does not.
        for (int iterator = 0; iterator < parent.getChildCount(); iterator++) {
            View child = parent.getChildAt(iterator);
            int rightWidth = 0;

            // Other header children count with the measured header width
            if ((currentHeaderPosition != iterator) && adapter.isHeader(parent.getChildAdapterPosition(child)))
                rightWidth = (measuredWidth - child.getWidth());

            if (child.getLeft() > 0) {
                rightWidth += child.getRight();
            } else {
                rightWidth = child.getRight();
            }

            if (rightWidth > xPosition && (child.getTop() <= xPosition)) {
                return child;
            }
        }
        return null;
    }

    private View createHeaderView(int headerPos, RecyclerView parent) {
        int layoutId = adapter.getHeaderLayoutId(headerPos);
        // Passing the parent gives the view layout params from the RecyclerView, which
        // measureHeader reads. attachToRoot false keeps it out of the list's children.
        View header = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        adapter.bindHeader(header, headerPos);
        return header;
    }
}
