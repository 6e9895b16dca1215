/*
 * Measures how far a list has scrolled since a touch drag began by tracking the first visible
 * child's edges between callbacks. A touch-scroll state change snapshots that child's position,
 * edges and height and clears the running total. Each onScroll then adds the frame's movement and
 * reports the change, total and direction to the listener. Idle reports the last direction.
 */
package com.jalnelix.android.wdb.my.ui.widget;

import android.view.View;
import android.widget.AbsListView;

public class ListScrollDistanceCalculator implements AbsListView.OnScrollListener {

    private ScrollDistanceListener listener;

    public ListScrollDistanceCalculator(ScrollDistanceListener listener) {
        this.listener = listener;
    }

    private int scrollDistance;
    private int itemTop;
    private int itemBottom;
    private int itemHeight;
    private int firstVisiblePosition;
    private boolean isScrolling;
    private ScrollOri scrollOrientation;

    public enum ScrollOri {
        SCROLL_DOWN, SCROLL_UP
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // An empty list has no child to measure, so getChildAt(0) would be null.
        if (view.getCount() == 0) return;

        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isScrolling = false;
                if (listener != null) {
                    listener.onScrollIdle(scrollOrientation);
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                View firstItemView = view.getChildAt(0);
                firstVisiblePosition = view.getFirstVisiblePosition();
                itemTop = firstItemView.getTop();
                itemBottom = firstItemView.getBottom();
                itemHeight = firstItemView.getHeight();
                isScrolling = true;
                // Each new drag starts its own total and has no direction yet.
                scrollDistance = 0;
                scrollOrientation = null;
            case SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0 || !isScrolling) return;

        View firstItemView = view.getChildAt(0);

        // change = movement of the first visible item since the last call
        int newTop = firstItemView.getTop();
        int newBottom = firstItemView.getBottom();
        int newHeight = firstItemView.getHeight();
        int change = 0;

        // The old first item left the top, so the new first item previously sat one old height
        // lower. Example: old top -40 and height 100 give 60; a new top of 50 gives a change of
        // -10.
        if (firstVisibleItem > firstVisiblePosition) {
            itemTop += itemHeight;
            change = newTop - itemTop;
        } else if (firstVisibleItem < firstVisiblePosition) {
            // An earlier item appeared above; its previous bottom is assumed to be one old height
            // above the old bottom.
            itemBottom -= itemHeight;
            change = newBottom - itemBottom;
        } else {
            change = newBottom - itemBottom;
        }

        scrollDistance += change;

        // A total of zero keeps the previous orientation, which is null right after a drag starts.
        if (scrollDistance > 0) {
            scrollOrientation = ScrollOri.SCROLL_DOWN;
        }
        if (scrollDistance < 0) {
            scrollOrientation = ScrollOri.SCROLL_UP;
        }

        if (listener != null) {
            listener.onScrollDistance(view, change, scrollDistance, scrollOrientation);
        }

        // remember the current first item for the next call
        itemTop = newTop;
        itemBottom = newBottom;
        itemHeight = newHeight;
        firstVisiblePosition = firstVisibleItem;
    }

    public interface ScrollDistanceListener {
        void onScrollIdle(ScrollOri orientation);

        void onScrollDistance(AbsListView view, int changeDis, int totalDis, ScrollOri orientation);
    }
}
