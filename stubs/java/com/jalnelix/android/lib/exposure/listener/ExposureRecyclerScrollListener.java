/** Stand-in for the maker's exposure tracking (outside code, not available here). */
package com.jalnelix.android.lib.exposure.listener;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * When the list comes to rest (after a scroll or a layout), waits the delay and then hands the
 * visible range to the report listener. With the filter open, positions already reported are left
 * out and only the range of newly seen ones is reported; nothing is reported when none is new or
 * nothing is visible.
 */
public class ExposureRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final ExposureReportView reportView;
    private final ExposurePartlyReportView partlyView;
    private ExposureReportListener reportListener;
    private int delayMillis;
    private float visibleRate = 1f;
    private boolean filterOpen;
    private final Set<Integer> reported = new HashSet<>();
    private RecyclerView recyclerView;
    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public ExposureRecyclerScrollListener(ExposureReportView reportView) {
        this.reportView = reportView;
        this.partlyView = null;
    }

    public ExposureRecyclerScrollListener(ExposurePartlyReportView partlyView) {
        this.reportView = null;
        this.partlyView = partlyView;
    }

    public void setTriggerRecycleToReport(ExposureReportListener listener, int delayMillis) {
        this.reportListener = listener;
        this.delayMillis = delayMillis;
    }

    /** visibleRate: the share of an item that must show for it to count (partly report view). */
    public void setTriggerRecycleToReport(ExposureReportListener listener, int delayMillis, float visibleRate) {
        setTriggerRecycleToReport(listener, delayMillis);
        this.visibleRate = visibleRate;
    }

    public void openExpouseFilter() {
        filterOpen = true;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            schedule(rv);
        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            schedule(rv);
        }
    }

    private void schedule(RecyclerView rv) {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(reportTask);
        }
        recyclerView = rv;
        rv.postDelayed(reportTask, delayMillis);
    }

    private void report() {
        if (reportListener == null) return;
        int first = partlyView != null ? partlyView.getFirstPartVisibleVisiblePosition(visibleRate) : reportView.getFirstVisiblePosition();
        int last = partlyView != null ? partlyView.getLastPartVisibleVisiblePosition(visibleRate) : reportView.getLastVisiblePosition();
        if (first < 0 || last < first) return;
        if (filterOpen) {
            int newFirst = -1, newLast = -1;
            for (int i = first; i <= last; i++) {
                if (reported.add(i)) {
                    if (newFirst < 0) newFirst = i;
                    newLast = i;
                }
            }
            if (newFirst < 0) return;
            first = newFirst;
            last = newLast;
        }
        reportListener.triggerReport(first, last);
    }
}
