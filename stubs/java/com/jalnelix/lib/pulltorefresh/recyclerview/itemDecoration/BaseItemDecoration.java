/** Stand-in for the maker's base list item decoration (outside code, not available here). */
package com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration;

import androidx.recyclerview.widget.RecyclerView;

/** Keeps the column count for subclasses; adds no offsets itself. */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {

    protected int spanCount;

    public BaseItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }
}
