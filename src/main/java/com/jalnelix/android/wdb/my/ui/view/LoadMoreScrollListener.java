package com.jalnelix.android.wdb.my.ui.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a forward scroll shows the last item. It asks once per item count,
 * so a page that adds nothing ends the paging.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private int requestedAtCount = -1;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx <= 0 && dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int count = layoutManager.getItemCount();
        if (count != requestedAtCount && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= count - 1) {
            requestedAtCount = count;
            onLoadMore();
        }
    }
}
