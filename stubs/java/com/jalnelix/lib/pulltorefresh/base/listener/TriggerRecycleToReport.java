/** Stand-in for the maker's exposure-report callback of its lists (outside code, not available here). */
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface TriggerRecycleToReport {

    /** The adapter positions from firstPosition to lastPosition, both included, became visible. */
    void triggerReport(int firstPosition, int lastPosition);
}
