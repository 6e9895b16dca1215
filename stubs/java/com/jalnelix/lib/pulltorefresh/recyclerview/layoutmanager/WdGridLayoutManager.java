/** Stand-in for the maker's grid layout manager (outside code, not available here). */
package com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A vertical grid; BaseQuickAdapter gives headers, footers and full-span rows the whole width. */
public class WdGridLayoutManager extends GridLayoutManager {

    public WdGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
