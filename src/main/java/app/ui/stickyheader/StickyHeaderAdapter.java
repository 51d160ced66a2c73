/*
 * Callbacks the sticky-header decoration uses to map item positions to headers and to inflate and
 * bind them.
 */
package app.ui.stickyheader;

import android.view.View;

public interface StickyHeaderAdapter {
    Integer getHeaderLayoutId(Integer headerPosition);
    void bindHeader(View headerViewHolder, Integer position);
    Boolean isHeader(Integer position);
    Integer getHeaderPositionForItem(Integer position);
}
