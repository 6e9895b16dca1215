/** Stand-in for the maker's gaps between the cards of a two-column recommend grid (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.wdb.business.tool.AppUtil;

/** A 4dp gap around each single-column card; full-width rows get none. */
public class RecommendStaggeredGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;
    private final int spanCount;

    public RecommendStaggeredGridItemDecoration(Context context, int spanCount) {
        this.gap = AppUtil.DensityUtil.dip2px(context, 4);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan() || spanCount < 2) {
            return;
        }
        outRect.set(gap, gap, gap, gap);
    }
}
