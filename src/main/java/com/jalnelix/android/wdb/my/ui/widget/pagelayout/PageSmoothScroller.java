/*
 * Smooth-scrolls a paged RecyclerView so that a target item comes to rest at its page's snap
 * position. Once the target view is laid out, it asks PagerGridLayoutManager for that item's snap
 * offset and scrolls by it with deceleration, using the speed set in PageScrollConfig.
 */
package com.jalnelix.android.wdb.my.ui.widget.pagelayout;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class PageSmoothScroller extends LinearSmoothScroller {

    private RecyclerView recyclerView;

    public PageSmoothScroller(RecyclerView pageRecyclerView) {
        super(pageRecyclerView.getContext());
        recyclerView = pageRecyclerView;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        int dx;
        int dy;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Without a layout manager the action is left as it is, so no corrective scroll is
        // applied.
        if (layoutManager == null) {
            return;
        }
        //evaluate dx, dy for scrolling target child to position of current item view
        if (layoutManager instanceof PagerGridLayoutManager) {
            int[] scrollDistance = ((PagerGridLayoutManager)layoutManager).getSnapOffset(recyclerView.getChildAdapterPosition(targetView));
            dx = scrollDistance[0];
            dy = scrollDistance[1];

            // The duration is based on the longer axis, so a diagonal move takes as long as its
            // larger part.
            int distance = Math.max(Math.abs(dx), Math.abs(dy));
            final int time = calculateTimeForScrolling(distance);
            // A zero time means there is no distance to cover, so the action stays unchanged.
            if (time > 0) {
                action.update(dx, dy, time, mDecelerateInterpolator);
            }
        }
    }




    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // This gives milliseconds per pixel; 60 ms per inch at 480 dpi is 0.125 ms/px, so a 960 px
        // scroll takes 120 ms.
        return PageScrollConfig.getMillisecondsPerInch() / displayMetrics.densityDpi;
    }

}
