/*
 * Shows a two-column, pull-to-refresh grid of shop groups for the logged-in user and turns
 * ShopGroupPresenter results into list, loading, empty and error states. Pull-down and the loading
 * view's refresh both reset the presenter and request type 1, pull-up requests type 2, and results
 * come back through onShopGroupsLoaded, onInvalidGroupsLoaded or onLoadFailed. A list holding
 * fewer than 20 items is treated as ended, and pageType then decides between appending a tip item
 * and asking the presenter for a further set of groups. The inflated view is kept across view
 * recreation, and the first load runs once, on first visibility while logged in.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.mvp.base.MvpPresenter;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.UTMVPFragment;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.BaseShopGroup;
import com.jalnelix.android.wdb.my.thor.model.collect.TipNewShopGroup;
import com.jalnelix.android.wdb.my.ui.adapter.ShopGroupAdapter;
import com.jalnelix.android.wdb.my.ui.presenter.ShopGroupPresenter;
import com.jalnelix.android.wdb.my.ui.view.GroupListView;
import com.jalnelix.android.wdb.my.ui.widget.scrollAbleLayout.ScrollAbleLayoutListener;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.WdGridLayoutManager;
import com.jalnelix.login.WdLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own GroupListView, so the presenter it creates reports into the callback methods
 * below, and as the refresh listener for both the list and the loading view.
 */
public class SyveVanTabFragment extends UTMVPFragment<GroupListView, ShopGroupPresenter> implements IForbidPage, LoadingInfoView.RefreshListener, GroupListView, ScrollAbleLayoutListener.ScrollListener,
        OnRefreshListener {

    private WdRecyclerView recyclerView;

    private ShopGroupAdapter adapter;

    private WDLoadingLayout loadingLayout;

    /**
     * Set before the first load so that onVisible and onStart together start it at most once;
     * nothing here clears it, so later loads come only from refresh, pull or login changes.
     */
    private boolean hasLoaded = false;

    /**
     * Inflated once and returned by every onCreateView, so the list, adapter and their data
     * survive the view being recreated.
     */
    private View rootView;

    /**
     * Comes from the "page_type" argument and stays 0 when there are no arguments; 0 and any other
     * value differ in the empty message and in what showEmptyTip does when the list runs out.
     */
    private int pageType;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read on every onCreateView, but the adapter below only receives it on the first
            // inflation.
            pageType = getArguments().getInt("page_type");
        }
        if (rootView == null) {
            // Inflated without a parent so that the same view can later be added to whichever
            // container each onCreateView receives.
            rootView = inflater.inflate(R.layout.wdb_my_shop_collect_layout, null);
            recyclerView = (WdRecyclerView) rootView.findViewById(R.id.rcv_follow_shops);
            // BOTH enables the pull-down and pull-up callbacks at the end of this class.
            recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
            recyclerView.setOnRefreshListener(this);

            adapter = new ShopGroupAdapter(WdLogin.getInstance().getUserId(), pageType);
            recyclerView.setAdapter(adapter);
            loadingLayout = (WDLoadingLayout) rootView.findViewById(R.id.loading);

            recyclerView.removeDefaultItemDecoration();
            recyclerView.getContentView().setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Two columns per row.
            WdGridLayoutManager layoutManager = new WdGridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
        }
        return rootView;
    }

    @Override
    protected void onVisible() {
        if (WdLogin.getInstance().isLogin()) {
            if (!hasLoaded) {
                hasLoaded = true;
                onPullDownToRefresh();
            }
        } else {
            // Logged out: hide the list and leave hasLoaded false, so a later visible call after
            // login still runs the first load.
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers a fragment that is already visible to the user when it starts; hasLoaded keeps
        // this from repeating the load.
        if (!hasLoaded && getUserVisibleHint()) {
            onVisible();
        }
    }

    public ShopGroupPresenter newPresenter() {
        // Captures the current user id and whatever pageType holds at the time of the call.
        return new ShopGroupPresenter(WdLogin.getInstance().getUserId(), pageType);
    }

    @Override
    public void onDestroyView() {
        if (rootView != null) {
            // The cached root must leave its old parent here, because a view that still has a
            // parent cannot be added to the next container.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.showLoading();
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void showEmptyState() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (pageType == 0) {
            // Each pageType gets its own empty message under the same not-found icon.
            loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty().setErrorIconId(com.fenvolin.qualator.buyer.R.drawable.wdb_not_found).setErrorContent("暂无关注的店铺"));
        } else {
            loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty().setErrorIconId(com.fenvolin.qualator.buyer.R.drawable.wdb_not_found).setErrorContent("你还没有关注的店集哦～"));
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void showError(ThorException e) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        loadingLayout.showError(e);
    }

    @Override
    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.dimissLoading();
            loadingLayout.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShopGroupsLoaded(List<BaseShopGroup> list, int pullType) {
        // pullType 1 is a pull-down refresh; any other value appends a further page
        if (pullType != 1) {
            if (list != null && list.size() != 0) {
                // Load-more: a page is appended only when the adapter already holds 20 or more
                // items, e.g. 20 shown plus 15 loaded gives 35. An empty page, or any page while
                // fewer than 20 are shown, is not appended and goes to showEmptyTip instead.
                if (adapter.getData().size() >= 20) {
                    recyclerView.onAutoLoadingFinish();
                    adapter.addData(list);
                    return;
                }
            }
            showEmptyTip();
        } else {
            if (list != null && list.size() != 0) {
                // Refresh replaces all data; e.g. 12 returned items fall under the threshold of
                // 20, so the list is treated as ended straight away.
                adapter.setNewData(list);
                recyclerView.onRefreshComplete();
                if (adapter.getData().size() < 20) {
                    showEmptyTip();
                }
            } else {
                // Empty refresh: drop the old items; pageType 0 shows the full empty view, other
                // types try the extra groups through showEmptyTip.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                if (pageType == 0) {
                    showEmptyState();
                } else {
                    showEmptyTip();
                }
            }
        }
    }

    @Override
    public void onInvalidGroupsLoaded(List<BaseShopGroup> list) {
        // Nothing returned and nothing shown: stop auto-loading and show the empty view.
        if ((list == null || list.size() == 0) && (adapter.getData() == null || adapter.getData().size() == 0)) {
            recyclerView.pauseAutoLoading();
            showEmptyState();
        } else if (list != null && list.size() != 0) {
            adapter.addData(list);
            // A batch under 20 is taken as the last one; a full batch only completes the current
            // load without pausing auto-loading.
            if (list.size() < 20) {
                recyclerView.pauseAutoLoading();
            } else {
                recyclerView.onRefreshComplete();
            }
        } else {
            // Empty batch after existing items: the list just stops loading.
            recyclerView.pauseAutoLoading();
        }
    }

    @Override
    public void onLoadFailed(ThorException e, int pullType) {
        if (pullType == 1) {
            // A failed refresh with nothing on screen swaps the list for the error view; with
            // items on screen they are kept and only a toast appears, using the error description
            // or the configured fallback hint.
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getContentCount() == 0) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                recyclerView.pauseAutoLoading();
                showError(e);
            } else {
                recyclerView.onRefreshComplete();
                ToastManager.appDefaultToast(getActivity(), e != null && !TextUtils.isEmpty(e.getDescription()) ? e.getDescription() : EmptyViewConfig.getConfig().requestErrorHint);
            }
        } else {
            // Load-more failures always toast and pause auto-loading, leaving loaded items in
            // place.
            if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                ToastManager.appDefaultToast(getActivity(), e.getDescription());
                recyclerView.pauseAutoLoading();
            } else {
                ToastManager.appDefaultToast(getActivity(), EmptyViewConfig.getConfig().requestErrorHint);
                recyclerView.pauseAutoLoading();
            }
        }
    }

    private void showEmptyTip() {
        if (pageType == 0) {
            // pageType 0 appends a single TipNewShopGroup with groupType -1 as the last grid item
            // and stops auto-loading.
            TipNewShopGroup tipNewShopGroup = new TipNewShopGroup();
            tipNewShopGroup.groupType = -1;
            List<BaseShopGroup> list = new ArrayList<>(1);
            list.add(tipNewShopGroup);
            adapter.addData(list);
            recyclerView.pauseAutoLoading();
        } else {
            if (getPresenter().canLoadExtra) {
                // Other types record the adapter position where the extra groups will start, then
                // request them with type 2.
                adapter.setInvalidStartIndex(adapter.getData().size());
                getPresenter().loadInvalidGroups(2);
            } else {
                // No extra groups to fetch, so the list simply ends.
                recyclerView.pauseAutoLoading();
            }
        }
    }

    @Override
    public View getContentView() {
        // Null until onCreateView has built the list.
        if (recyclerView == null) {
            return null;
        }
        return recyclerView.getContentView();
    }

    @Override
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        super.changeLoginStatusNotify(status);
        // Logout clears the shown items and reloads; login retags the adapter with the new user id
        // before reloading. Both wait until onCreateView has created the adapter.
        if (status == LoginStatusNotificationCenter.STATUS.LOGOUT_STATUS) {
            if (adapter != null && adapter.getData() != null) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                onPullDownToRefresh();
            }
        } else if (status == LoginStatusNotificationCenter.STATUS.LOGIN_STATUS) {
            if (recyclerView != null && adapter != null) {
                adapter.setPageTag(WdLogin.getInstance().getUserId());
                onPullDownToRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The presenter's refresh runs before the reset and first-page load done in
        // onPullDownToRefresh.
        getPresenter().refresh();
        onPullDownToRefresh();
    }

    @Override
    public void onPullDownToRefresh() {
        // reset runs before loadData(1); type 1 is what onShopGroupsLoaded and onLoadFailed handle
        // as a refresh.
        getPresenter().reset();
        getPresenter().loadData(1);
    }

    @Override
    public void onPullUpToRefresh() {
        // Type 2 and no reset, unlike pull-down.
        getPresenter().loadData(2);
    }
}
