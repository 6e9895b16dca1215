/** Stand-in for the SmartRefreshLayout library's refresh layout API (not served; not available here). */
package com.scwang.smartrefresh.layout.api;

/** A layout that refreshes its content when pulled down. */
public interface RefreshLayout {
    void finishRefresh();
}
