/** Stand-in for the maker's exposure tracking (outside code, not available here). */
package com.jalnelix.android.lib.exposure.listener;

/** Receives the range of adapter positions (both ends included) to report as seen. */
public interface ExposureReportListener {
    void triggerReport(int firstPosition, int lastPosition);
}
