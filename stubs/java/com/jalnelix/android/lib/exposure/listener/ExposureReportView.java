/** Stand-in for the maker's exposure tracking (outside code, not available here). */
package com.jalnelix.android.lib.exposure.listener;

/** Says which adapter positions of a list are visible now. */
public interface ExposureReportView {
    int getFirstVisiblePosition();

    int getLastVisiblePosition();
}
