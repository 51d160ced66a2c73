/*
 * Hooks a sticky-header decoration into the list whenever the adapter it is given implements
 * StickyHeaderAdapter. The single decoration reference is kept in a field so that the next
 * setAdapter call can take it off before deciding whether to add a new one.
 */
package com.dallavan.weather21.custom.header;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.stickyheader.StickyHeaderAdapter;
import app.ui.stickyheader.StickyHeaderDecoration;

public class KmRecyclerView extends RecyclerView {

    private StickyHeaderDecoration headerDecoration;

    public KmRecyclerView(@NonNull Context context) {
        super(context);
    }

    public KmRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KmRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void attachHeaderAdapter() {
        // The cast holds because setAdapter calls this only after its instanceof check. Storing
        // the decoration in the field is what lets a later setAdapter remove it.
        addItemDecoration(headerDecoration = new StickyHeaderDecoration((StickyHeaderAdapter) getAdapter()));
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // The decoration of an earlier adapter goes, so headers are drawn once and from this one.
        if (headerDecoration != null)
            removeItemDecoration(headerDecoration);
        // A null adapter fails this check, so clearing the adapter leaves no header decoration
        // attached.
        if (getAdapter() instanceof StickyHeaderAdapter)
            attachHeaderAdapter();
    }
}
