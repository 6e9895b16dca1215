/** Stand-in for the maker's exposure tracking (outside code, not available here). */
package com.jalnelix.android.lib.exposure.listener;

/** Says which adapter positions of a list show at least the given share of themselves. */
public interface ExposurePartlyReportView {
    int getFirstPartVisibleVisiblePosition(float visibleRate);

    int getLastPartVisibleVisiblePosition(float visibleRate);
}
