/** Stand-in for the maker's RecyclerView that reports which rows were seen (outside code). */
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;

import java.util.HashSet;
import java.util.Set;

public class ReportRecycleView extends RecyclerView {

    private final ReportScrollListener reportListener = new ReportScrollListener();

    public ReportRecycleView(Context context) {
        this(context, null);
    }

    public ReportRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(reportListener);
    }

    public ReportScrollListener getReportListener() {
        return reportListener;
    }

    /** The first and last visible adapter positions, or null when nothing is laid out. */
    int[] findVisibleRange() {
        LayoutManager manager = getLayoutManager();
        int first = NO_POSITION;
        int last = NO_POSITION;
        if (manager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)) {
                if (p != NO_POSITION && (first == NO_POSITION || p < first)) {
                    first = p;
                }
            }
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        return first == NO_POSITION || last < first ? null : new int[] {first, last};
    }

    /**
     * Reports the visible rows when scrolling stops. While the filter is open, a row already
     * reported is not reported again until the filter is cleared.
     */
    public class ReportScrollListener extends OnScrollListener {

        private TriggerRecycleToReport trigger;
        private boolean filterOpen = true;
        private final Set<Integer> reported = new HashSet<>();

        public void setTriggerRecycleToReport(TriggerRecycleToReport trigger) {
            this.trigger = trigger;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == SCROLL_STATE_IDLE) {
                callReport();
            }
        }

        public void closeExposureFilter() {
            filterOpen = false;
        }

        public void clearExposureFilter() {
            reported.clear();
        }

        public void callReport() {
            report(false);
        }

        /** Reports every visible row, reported before or not. */
        public void callReportForce() {
            report(true);
        }

        private void report(boolean force) {
            int[] range = findVisibleRange();
            if (trigger == null || range == null) {
                return;
            }
            int runStart = -1;
            for (int i = range[0]; i <= range[1] + 1; i++) {
                boolean due = i <= range[1] && (force || !filterOpen || !reported.contains(i));
                if (due && runStart < 0) {
                    runStart = i;
                } else if (!due && runStart >= 0) {
                    trigger.triggerReport(runStart, i - 1);
                    runStart = -1;
                }
                reported.add(i);
            }
        }
    }
}
