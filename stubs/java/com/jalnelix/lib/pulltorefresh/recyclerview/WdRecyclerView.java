/** Stand-in for the maker's pull-to-refresh list (outside code, not available here). */
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A ReportRecycleView (vertical list, one-pixel dividers by default) under a pull-down header.
 * When the user scrolls to within the pre-loading count of the last row, and the mode allows
 * pulling from the end, onPullUpToRefresh is called once; the next call waits for
 * onAutoLoadingFinish() or onRefreshComplete(). pauseAutoLoading() stops these calls until
 * reopenPullUp(), requestAutoPullUp() or the next pull down.
 */
public class WdRecyclerView extends WdPullToRefreshBase<ReportRecycleView> {

    private final ReportRecycleView recyclerView;
    private BaseQuickAdapter adapter;
    private RecyclerView.ItemDecoration defaultDecoration;
    private int preLoadCount;
    private boolean loadingMore;
    private boolean autoLoadingPaused;

    public WdRecyclerView(Context context) {
        this(context, null);
    }

    public WdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, new ReportRecycleView(context));
        recyclerView = (ReportRecycleView) getContentView();
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            // A row handed over without layout params is as wide as the list, like the inflated rows.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        LinearLayoutItemDecoration divider = new LinearLayoutItemDecoration(context);
        divider.setDivideHeight(1);
        setItemDecoration(divider);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0) {
                    checkReachedEnd();
                }
            }
        });
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        if (adapter != null) {
            // Lets the adapter give its header and footer rows the whole width of a grid.
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /** Replaces the default decoration; null leaves none. */
    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        removeDefaultItemDecoration();
        defaultDecoration = decoration;
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    public void removeDefaultItemDecoration() {
        if (defaultDecoration != null) {
            recyclerView.removeItemDecoration(defaultDecoration);
            defaultDecoration = null;
        }
    }

    public void addHeaderView(View header) {
        adapter.addHeaderView(header);
    }

    public void addHeaderView(View header, int index) {
        adapter.addHeaderView(header, index);
    }

    public void removeAllHeadView() {
        adapter.removeAllHeaderView();
    }

    public void addFooterView(View footer) {
        adapter.addFooterView(footer);
    }

    public void removeFooterView(View footer) {
        adapter.removeFooterView(footer);
    }

    public void removeAllFooterView() {
        adapter.removeAllFooterView();
    }

    public void setSelection(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    public void smoothScrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    public void setOnScrollChangeListener(final ScrollRecycleListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                listener.onScrollStateChanged(view, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                listener.onScroll(view, dx, dy);
            }
        });
    }

    public void setTriggerRecycleToReportListener(TriggerRecycleToReport trigger) {
        recyclerView.getReportListener().setTriggerRecycleToReport(trigger);
    }

    public ReportRecycleView.ReportScrollListener getOnScrollListener() {
        return recyclerView.getReportListener();
    }

    public void callReport() {
        recyclerView.getReportListener().callReport();
    }

    public void clearExpouseFilter() {
        recyclerView.getReportListener().clearExposureFilter();
    }

    /** Loads the next page once the user is within count rows of the end. */
    public void openPreLoading(int count) {
        preLoadCount = count;
    }

    public void pauseAutoLoading() {
        autoLoadingPaused = true;
        loadingMore = false;
    }

    public void reopenPullUp() {
        autoLoadingPaused = false;
    }

    public void onAutoLoadingFinish() {
        loadingMore = false;
    }

    /** Resumes loading at the end and asks for the next page now. */
    public void requestAutoPullUp() {
        autoLoadingPaused = false;
        loadingMore = false;
        pullUp();
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        loadingMore = false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        autoLoadingPaused = false;
        loadingMore = false;
        super.onRefreshBegin(frame);
    }

    private void checkReachedEnd() {
        int[] range = recyclerView.findVisibleRange();
        if (adapter != null && range != null && range[1] >= adapter.getItemCount() - 1 - preLoadCount) {
            pullUp();
        }
    }

    private void pullUp() {
        if (getMode().canPullUp() && !autoLoadingPaused && !loadingMore && !isRefreshing()
                && refreshListener != null) {
            loadingMore = true;
            refreshListener.onPullUpToRefresh();
        }
    }
}
