/*
 * Wraps StaggeredGridLayoutManager's layout pass and drops an IndexOutOfBoundsException it throws,
 * so the RecyclerView skips that layout instead of crashing. All other behaviour comes from the
 * superclass unchanged.
 */
package com.sysalor.drawshow.manager.dslayout;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager that survives the IndexOutOfBoundsException of a layout pass racing
 * an adapter change.
 */
public class DsStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public DsStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Exceptions other than IndexOutOfBoundsException still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }
}
