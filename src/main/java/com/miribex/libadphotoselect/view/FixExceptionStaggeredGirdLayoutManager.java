/*
 * Catches an IndexOutOfBoundsException from a layout pass, logs it and returns, so that pass is
 * dropped.
 */
package com.miribex.libadphotoselect.view;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid that survives the inconsistency exception RecyclerView throws when its data
 * changes during a layout pass: that pass is dropped and the next one lays the grid out.
 */
public class FixExceptionStaggeredGirdLayoutManager extends StaggeredGridLayoutManager {

    public FixExceptionStaggeredGirdLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught; other layout errors still propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
