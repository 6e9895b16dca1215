/*
 * Shows one filtered, paged list of shops in a pull-to-refresh recycler view, chosen by the "type"
 * argument, which defaults to "collect". onViewCreated wires the views and listeners, then
 * requests page 1. loadShopList sends page, limit 20 and type through AresService; its callback
 * fills or empties the loading layout on page 1 and appends rows on later pages. The shared page
 * counter advances only after a handled non-null response, so pull-up and retry both request the
 * next page not yet loaded.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopListResponse;
import com.jalnelix.android.wdb.my.ui.adapter.ShopCardAdapter;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.util.HashMap;

public class ShopListFilterFragment extends Fragment implements WDLoadingLayout.OnRetryListener, OnRefreshListener {

    private ShopCardAdapter adapter;
    /**
     * Next page to request, 1-based; page 1 is the only page that drives the full-screen loading,
     * empty and error states.
     */
    private int page = 1;
    /**
     * Sent as the "type" request parameter; also picks the adapter code and the exposure tabName,
     * which are 2 for "collect" and 3 for any other value.
     */
    private String filterType = "collect";

    public static ShopListFilterFragment newInstance(String type) {

        Bundle args = new Bundle();
        args.putString("type", type);
        ShopListFilterFragment fragment = new ShopListFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected WdRecyclerView recyclerView;
    protected WDLoadingLayout loadingLayout;
    protected ImageView refreshButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wdb_my_fragment_shop_collect, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to "collect", the same as the field default, so the request
            // type and adapter setup stay consistent.
            filterType = arguments.getString("type", "collect");
        }
        recyclerView = (WdRecyclerView) view.findViewById(R.id.ptr_recycler_view);
        loadingLayout = (WDLoadingLayout) view.findViewById(R.id.loading_view);
        loadingLayout.setOnRetryListener(this);

        adapter = new ShopCardAdapter(TextUtils.equals(filterType, "collect") ? 2 : 3, filterType);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        // Only pulling from the end is enabled, which triggers onPullUpToRefresh and loads the
        // next page; pull-down is not used.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateScrollToTopButton(recyclerView);
            }
        });
        //触发曝光上报
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstVisibleItem, int lastVisibleItem) {
                if (adapter == null) {
                    return;
                }
                // Reports every row index from first to last visible, inclusive; positionIndex is
                // the adapter index i.
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    try {
                        // Any Throwable for one index, such as an index past the data or a missing
                        // baseShop, is swallowed, so the remaining rows are still reported.
                        Object item = adapter.getData().get(i);
                        if (null != item) {
                            if (item instanceof RecentShop) {
                                HashMap<String, String> arg = new HashMap<>();
                                arg.put("shopId", ((RecentShop) item).baseShop.shopId);
                                arg.put("positionIndex", i + "");
                                arg.put("adsk", ((RecentShop) item).baseShop.adsk);
                                arg.put("tabName", TextUtils.equals(filterType, "collect") ? "2" : "3");
                                arg.put("adContent", "0");
                                WDUT.trackExposure(arg, "collect_group");
                            }
                        }
                    } catch (Throwable e) {
                        //忽略异常
                    }
                }
            }
        });
        refreshButton = (ImageView) view.findViewById(R.id.wdb_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the list back to position 0; the button itself is shown or hidden by
                // updateScrollToTopButton.
                recyclerView.setSelection(0);
            }
        });
        // Requests page 1 right after setup, so loadingLayout must already be bound here.
        loadShopList();
    }

    private void updateScrollToTopButton(RecyclerView recyclerView) {
        //没有子视图时不处理
        View first = recyclerView.getChildAt(0);
        if (first == null) {
            return;
        }
        //计算展示出来的条目数量乘以条目高度
        LinearLayoutManager ll = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPos = ll.findFirstVisibleItemPosition();
        // Estimates the scroll offset by assuming every row has the first visible child's height;
        // rows of different heights make this approximate.
        int v = firstPos * first.getHeight();
        //加上第一天目条目的剩余展示部分就是快速返回顶部按钮需要显示的scrollY
        int scrollY = v - first.getTop();
        // Shows the button once the list is scrolled at least three screen heights. Example:
        // firstPos 10, height 300, top -100 gives 3000 + 100 = 3100, which is at least 3000 on a
        // 1000px screen, so the button is visible.
        if (scrollY >= AppUtil.getScreenHeight(getContext()) * 3) {
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.GONE);
        }
    }

    private void loadShopList() {
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("page", page);
        params.put("limit", 20);
        params.put("type", filterType);
        // Later pages rely on the list's own auto-loading indicator instead of the full-screen
        // loading view.
        if (page == 1) {
            loadingLayout.showLoading();
        }
        ThorLifecycleCallback<ShopListResponse> callback = new ThorLifecycleCallback<ShopListResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, ShopListResponse o) {
                handleResponse(status, (ShopListResponse) o);
            }

            public void handleResponse(ThorStatus status, ShopListResponse detail) {
                if (page == 1) {
                    //说明当前是第一页
                    if (detail == null || detail.shopList == null || detail.shopList.isEmpty()) {
                        WDLoadingLayout.LoadingState empty = WDLoadingLayout.LoadingState.empty();
                        empty.setErrorContent("暂无此类店铺").setErrorIconId(R.drawable.wdb_my_ic_classffiy_hide);
                        loadingLayout.updateLoadingState(empty);
                        return;
                    }
                    loadingLayout.showNormal();
                    // Page 1 replaces the adapter data, and later pages append to it.
                    adapter.setNewData2(detail.shopList);
                } else {
                    // A null later page ends the current load without advancing page, so the next
                    // pull-up asks for the same page again.
                    if (detail == null) {
                        recyclerView.onAutoLoadingFinish();
                        return;
                    }
                    adapter.addData2(detail.shopList);
                }
                // Runs only after data was applied; the early returns above leave page unchanged.
                page++;
                // On the last page, auto-loading is paused and a centered grey end-of-list footer
                // is added; otherwise the loading is finished so another pull-up can fetch the
                // following page.
                if (detail.lastPage) {
                    recyclerView.pauseAutoLoading();
                    TextView tv = new TextView(ShopListFilterFragment.this.getContext());
                    tv.setText("~ 到底了 ~");
                    tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(12f);
                    int padding = DensityUtils.dip2px(ShopListFilterFragment.this.getContext(), 15f);
                    tv.setPadding(0, padding, 0, padding);
                    tv.setTextColor(0xff9e9e9e);
                    recyclerView.addFooterView(tv);
                } else {
                    recyclerView.onAutoLoadingFinish();
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException exception) {
                ToastManager.appDefaultToast(ShopListFilterFragment.this.getContext(), "获取数据失败,请上拉列表重试");
                // Failure keeps page unchanged, so a retry or pull-up re-requests the same page;
                // only a page-1 failure switches to the error view with the exception's
                // description.
                if (page == 1) {
                    loadingLayout.showError(exception.getDescription());
                }
                // Ends the pending auto-load in every failure case so the list can trigger another
                // attempt.
                recyclerView.onAutoLoadingFinish();
            }
        };
        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        aresService.conditionShopList(params, callback);
    }

    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {
        // Loads the page after the last one that succeeded.
        loadShopList();
    }

    /**
     * Triggered from the loading layout, for example after a page-1 error; it re-requests the
     * current page.
     */
    @Override
    public void onRetry(Object tag) {
        loadShopList();
    }
}
