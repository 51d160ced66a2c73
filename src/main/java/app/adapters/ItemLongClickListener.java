/*
 * Forwards a long press to LocationAdapter2.onItemLongClick with the position and holder captured
 * at construction. It then returns false, so the long press isn't consumed and the view's normal
 * click handling can still run on release.
 */
package app.adapters;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final LocationAdapter2 owner;

    public final int position;

    public final LocationAdapter2.LocationViewHolder item;

    public ItemLongClickListener(LocationAdapter2 owner, int position, LocationAdapter2.LocationViewHolder item) {
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        this.owner.onItemLongClick(this.position, this.item, v);
        return false;
    }
}
