/*
 * Shows a two-column pull-to-refresh grid, either of followed shops (pageType 0) or of shop groups
 * (any other value). Data is requested through the presenter only once the fragment is visible and
 * the user is logged in. The presenter reports back through onShopGroupsLoaded, appendShopGroups
 * and onLoadError, using type 1 for a first-page refresh and type 2 for a following page. A page
 * of fewer than 20 items is taken as the last one. At the end of the list, shop pages append a tip
 * item, while group pages may go on to load recommended groups. The root view is built once and
 * reused across view recreations.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.mvp.base.MvpPresenter;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.UTMVPFragment;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.BaseShopGroup;
import com.jalnelix.android.wdb.my.thor.model.collect.TipNewShopGroup;
import com.jalnelix.android.wdb.my.ui.adapter.SyveVanAdapter;
import com.jalnelix.android.wdb.my.ui.presenter.SyveVanPresenter2;
import com.jalnelix.android.wdb.my.ui.view.SyveVanView;
import com.jalnelix.android.wdb.my.ui.widget.scrollAbleLayout.ScrollAbleLayoutHost;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.WdGridLayoutManager;
import com.jalnelix.login.WdLogin;

import java.util.ArrayList;
import java.util.List;

public class MineSyveVanFragment extends UTMVPFragment<SyveVanView, SyveVanPresenter2>
        implements IForbidPage, LoadingInfoView.RefreshListener, SyveVanView,
        ScrollAbleLayoutHost.ScrollAbleLayoutListener,OnRefreshListener{
    private WdRecyclerView shopRecyclerView;

    private LoadingInfoView loadingView;

    private SyveVanAdapter adapter;

    private View rootView;

    /**
     * 页面类型：0 为关注的店铺，其他为店集
     */
    private int pageType;

    /**
     * Ensures only the first visibility triggers the initial load; both onVisible and onStart can
     * reach it.
     */
    private boolean hasRequestedData = false; // mvp结构采用懒加载模式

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
        // pageType is reread on every view creation, but the adapter below is only built on the
        // first pass, so it keeps the pageType from that time.
        if (getArguments() != null) {
            pageType = getArguments().getInt("page_type");
        }
        // Reuses the cached hierarchy and adapter when the view is recreated, which keeps the
        // loaded items.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_my_shop_collect_layout, null);
            shopRecyclerView = (WdRecyclerView) rootView.findViewById(R.id.rcv_follow_shops);
            // BOTH enables pulling down, which calls onPullDownToRefresh, and pulling up, which
            // calls onPullUpToRefresh.
            shopRecyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
            shopRecyclerView.setOnRefreshListener(this);


            adapter = new SyveVanAdapter(WdLogin.getInstance().getUserId(), pageType);
            shopRecyclerView.setAdapter(adapter);

            loadingView = (LoadingInfoView) rootView.findViewById(R.id.loading);
            loadingView.setRefreshListener(this);
            shopRecyclerView.removeDefaultItemDecoration();
            ((ReportRecycleView) shopRecyclerView.getContentView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
            WdGridLayoutManager layoutManager = new WdGridLayoutManager(getContext(), 2);
            shopRecyclerView.setLayoutManager(layoutManager);
        }
        return rootView;
    }

    @Override
    protected void onVisible() {
        // A logged-out user gets no request. The list is only hidden, and hasRequestedData stays
        // false, so a later visible call can still load.
        if(WdLogin.getInstance().isLogin()) {
            if (!hasRequestedData) {
                hasRequestedData = true;
                onPullDownToRefresh();
            }
        }else{
           shopRecyclerView.setVisibility(View.GONE);//隐藏列表
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers a fragment that is already visible to the user when it starts, for which no
        // separate visibility change may arrive.
        if (!hasRequestedData && getUserVisibleHint()) {
            onVisible();
        }
    }

    public SyveVanPresenter2 newPresenter() {
        return new SyveVanPresenter2(WdLogin.getInstance().getUserId(), pageType);
    }

    @Override
    public void onDestroyView() {
        // The cached rootView has to be detached from its old parent. Otherwise returning it again
        // from onCreateView would fail, because Android rejects adding a view that already has a
        // parent.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void showLoadingState() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
        if (shopRecyclerView != null) {
            shopRecyclerView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // The shop page's empty state includes a button that routes to the home page. The group
        // page shows only an image and a message.
        if (pageType == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("drawableId", R.drawable.wdb_my_nofeed_small);
            bundle.putString("message", "暂无关注的店铺");
            bundle.putString("style", "small");
            bundle.putString("buttontext", "去首页逛逛");
            loadingView.showNoData(getActivity(), bundle);
            loadingView.getmSmallNoDataBt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WDBRoute.home(getActivity(),"home");
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("drawableId", R.drawable.wdb_my_no_collect_group);
            bundle.putString("message", "暂无关注的店集");
            bundle.putString("style", "small");
            loadingView.showNoData(getActivity(), bundle);
        }
        if (shopRecyclerView != null) {
            shopRecyclerView.setVisibility(View.GONE);
        }
    }

    private void showErrorView(ThorException e) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (shopRecyclerView != null) {
            shopRecyclerView.setVisibility(View.GONE);
        }
        // This call runs even if loadingView is null, unlike the guarded calls above.
        loadingView.showError(e);
    }

    @Override
    public void showContent() {
        if (loadingView != null) {
            loadingView.dimissLoading();
            loadingView.setVisibility(View.GONE);
        }

        if (shopRecyclerView != null) {
            shopRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShopGroupsLoaded(List<BaseShopGroup> shopGroupList, int type) {

        // For a first page with items, the data is replaced. If it holds fewer than 20 items, no
        // next page exists, so end-of-list handling runs immediately. An empty first page shows
        // the empty view for shops. For groups it goes to end-of-list handling, which may show
        // recommendations instead.
        if (type == 1) {
            if (shopGroupList != null && shopGroupList.size() != 0) {
                adapter.setNewData(shopGroupList);
                shopRecyclerView.onRefreshComplete();
                if (adapter.getData().size() < 20) {
                    showLoadMoreOrEnd();
                }
            } else {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                if (pageType == 0) {
                    showEmptyView();
                } else {
                    showLoadMoreOrEnd();
                }
            }
        } else {
            // A following page is appended only when at least 20 items are already loaded. For
            // example, 20 loaded items plus a page of 5 gives 25 items. An empty page, or a list
            // under 20 items, ends the list instead.
            if (shopGroupList != null && shopGroupList.size() != 0 && adapter.getData().size() >= 20) {
                shopRecyclerView.onAutoLoadingFinish();
                adapter.addData(shopGroupList);
            } else {
                showLoadMoreOrEnd();
            }
        }
    }

    @Override
    public void appendShopGroups(List<BaseShopGroup> shopGroupList) {
        // When both the incoming page and the current data are empty, the empty view appears. A
        // non-empty page is appended, and one of fewer than 20 items, say 12, pauses auto-loading
        // as the final page. An empty page after existing data only pauses auto-loading.
        if ((shopGroupList == null || shopGroupList.size() == 0)
                && (adapter.getData() == null || adapter.getData().size() == 0)) {
            shopRecyclerView.pauseAutoLoading();
            showEmptyView();
        }else if (shopGroupList != null && shopGroupList.size() != 0) {
            adapter.addData(shopGroupList);
            if (shopGroupList.size() < 20) {
                shopRecyclerView.pauseAutoLoading();
            } else {
                shopRecyclerView.onRefreshComplete();
            }
        } else {
            shopRecyclerView.pauseAutoLoading();
        }
    }

    @Override
    public void onLoadError(ThorException e, int type) {

        // On a failed refresh, the error view replaces the list only when nothing is shown.
        // Otherwise the refresh indicator is closed and the existing items stay visible.
        if (type == 1) {
            if (shopRecyclerView.getAdapter() == null) {
                return;
            }
            if (shopRecyclerView.getAdapter().getContentCount() == 0) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                shopRecyclerView.pauseAutoLoading();
                showErrorView(e);
            } else {
                shopRecyclerView.onRefreshComplete();
            }

        } else {
            // A failed next page shows the server's description when one exists. Only the
            // generic-message path also pauses auto-loading.
            if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                ToastManager.appDefaultToast(getActivity(), e.getDescription());
            } else {
                ToastManager.appDefaultToast(getActivity(), R.string.wdb_my_usually_system_fail);
                shopRecyclerView.pauseAutoLoading();
            }
        }
    }

    /**
     * 数据加载完成
     */
    private void showLoadMoreOrEnd() {
        // For shops, a tip item with groupType -1 is appended as the last cell and auto-loading
        // stops. For groups with recommendations available, the current item count marks where
        // recommendations begin. With 7 groups loaded, for example, recommendations start at index
        // 7.
        if (pageType == 0) {
            TipNewShopGroup tipGroup = new TipNewShopGroup();
            tipGroup.groupType = -1;
            ArrayList<BaseShopGroup> list = new ArrayList<BaseShopGroup>(1);
            list.add(tipGroup);
            adapter.addData(list);
            shopRecyclerView.pauseAutoLoading();
        } else {
            if (getPresenter().hasRecommend) {
                adapter.setRecommendStartPosition(adapter.getData().size());
                getPresenter().loadRecommendGroups(2);
            } else {
                shopRecyclerView.pauseAutoLoading();
            }
        }
    }



    @Override
    public View getContentView() {
        // Returns the inner scrolling view, or null before the view has been created.
        return shopRecyclerView == null ? null : shopRecyclerView.getContentView();
    }

    @Override
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        super.changeLoginStatusNotify(status);
        // Logging out empties the list and reloads it. Logging in passes the new user id to the
        // adapter before reloading.
        if (status == LoginStatusNotificationCenter.STATUS.LOGOUT_STATUS) {
            if (null != adapter && null != adapter.getData()) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                onPullDownToRefresh();
            }
        } else if (status == LoginStatusNotificationCenter.STATUS.LOGIN_STATUS) {
            if (null != shopRecyclerView && null != adapter) {
                adapter.setUserId(WdLogin.getInstance().getUserId());
                onPullDownToRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Called from the loading view's retry. The presenter is notified first, then the list
        // reloads from the first page.
        getPresenter().onRetry();
        onPullDownToRefresh();
    }

    @Override
    public void onPullDownToRefresh() {
        // Resets paging before requesting type 1, so a refresh always starts from the first page.
        getPresenter().resetPage();
        getPresenter().loadShopGroups(1);
    }

    @Override
    public void onPullUpToRefresh() {
        // Requests the next page without resetting, so the presenter's current page position
        // decides what loads.
        getPresenter().loadShopGroups(2);
    }


}
