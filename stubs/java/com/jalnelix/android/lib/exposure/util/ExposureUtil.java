/** Stand-in for the maker's exposure tracking (outside code, not available here). */
package com.jalnelix.android.lib.exposure.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds the adapter positions of a list's items that show on screen (clipped by every parent and
 * the window), wholly or at least by a share of their area; -1 when none does.
 */
public class ExposureUtil {

    public static int getFirstVisiblePosition(RecyclerView rv) {
        return find(rv, 0f, true);
    }

    public static int getLastVisiblePosition(RecyclerView rv) {
        return find(rv, 0f, false);
    }

    public static int getFirstPartVisiblePosition(RecyclerView rv, float visibleRate) {
        return find(rv, visibleRate, true);
    }

    public static int getLastPartVisiblePosition(RecyclerView rv, float visibleRate) {
        return find(rv, visibleRate, false);
    }

    private static int find(RecyclerView rv, float visibleRate, boolean first) {
        int found = -1;
        if (rv == null || !rv.isShown()) return found;
        Rect rect = new Rect();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(child);
            long area = (long) child.getWidth() * child.getHeight();
            if (position == RecyclerView.NO_POSITION || area == 0 || !child.getGlobalVisibleRect(rect)) continue;
            float share = (float) rect.width() * rect.height() / area;
            if (share <= 0 || share < visibleRate) continue;
            if (found < 0 || (first ? position < found : position > found)) {
                found = position;
            }
        }
        return found;
    }
}
