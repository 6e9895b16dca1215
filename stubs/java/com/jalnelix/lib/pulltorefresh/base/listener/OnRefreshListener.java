/** Stand-in for the maker's pull-to-refresh listener (outside code, not available here). */
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface OnRefreshListener {

    /** The list was pulled down from its top: reload the first page. */
    void onPullDownToRefresh();

    /** The list reached its end: load the next page. */
    void onPullUpToRefresh();
}
