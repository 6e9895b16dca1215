/*
 * Shows the user's coupons, ten per request, and loads the next page when the list is pulled up at
 * its end. Each response is taken as valid coupons followed by invalid ones. splitCoupons finds
 * the first coupon with status 4 or 5, and that coupon and every one after it count as invalid. On
 * the page where that boundary first appears, only the valid part is shown, followed by an extra
 * status-4 item, and auto loading pauses. The adapter's onExpand callback then swaps that item for
 * the invalid coupons and asks for more. A loading/error view, an empty-state layout and the list
 * take turns on screen, and a login starts over from page one.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.coupon.CouponMineBean;
import com.jalnelix.android.wdb.my.thor.request.CouponMineRequest;
import com.jalnelix.android.wdb.my.ui.adapter.CouponListAdapter;
import com.jalnelix.android.wdb.my.util.ShareDialogHelper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表页
 */
@NavAuth public class UserCouponsActivity extends DefaultActivity
    implements LoadingInfoView.RefreshListener, OnRefreshListener {
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private CouponListAdapter adapter;

    /**
     * 初始状态下需要填满界面的优惠券放在2个集合里面,有效优惠券集合
     */
    private List<CouponMineBean> validCoupons;
    /**
     * 无效优惠券集合
     */
    private List<CouponMineBean> invalidCoupons;
    /**
     * 页卡
     */
    private int page = 1;

    /**
     * 优惠券动态容器
     */
    private WdRecyclerView couponFlowList;

    /**
     * 迎宾容器
     */
    private LoadingInfoView loadingInfoView;
    /**
     * 头部容器
     */
    private View headerView;
    /**
     * 无数据容器
     */
    private LinearLayout noDataView;
    /**
     * 防止切换时重复添加无效标示
     */
    private boolean needAddMarker = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // If the base class has already finished the activity, no views are built and nothing is
        // loaded.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.wdb_my_activity_usercoupon);
        initViews();
        showLoading();
        loadCoupons(page);
    }

    @Override protected void onResume() {
        super.onResume();
        // While logged out the list stays hidden; the login notification handled below reloads it.
        if (!AuthorityManager.isLogin(this)) {
            couponFlowList.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        couponFlowList = (WdRecyclerView) this.findViewById(R.id.dynamic_coupon_flow_list);
        // A 20dp top padding with clipToPadding turned off lets items scroll through the padded
        // area.
        couponFlowList.getContentView().setPadding(0, AppUtil.DensityUtil.dip2px(this,20),0,0);
        couponFlowList.getContentView().setClipToPadding(false);
        // Only pulling at the end is enabled, and it triggers onPullUpToRefresh, which requests
        // the next page.
        couponFlowList.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        couponFlowList.setOnRefreshListener(this);

        loadingInfoView = (LoadingInfoView) this.findViewById(R.id.coupon_loadinginfoview);
        loadingInfoView.setRefreshListener(this);

        // 添加头部
        headerView = View.inflate(this, R.layout.wdb_my_coupon_list_header, null);
        headerView.findViewById(R.id.ll_go_home).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                WDBRoute.home(UserCouponsActivity.this,"home");
            }
        });
        adapter = new CouponListAdapter(couponFlowList);
        adapter.setActionListener(new CouponListAdapter.OnCouponActionListener() {
            @Override public void onExpand() {
                // Drops the last adapter item, the status-4 marker added in showCoupons, before
                // appending the held-back invalid coupons. It then calls requestAutoPullUp,
                // because loading was paused at the marker.
                adapter.remove(adapter.getData().size() - 1);
                adapter.appendCoupons(invalidCoupons);
                couponFlowList.requestAutoPullUp();
            }

            @Override public void onShareCoupon(CouponMineBean.ShareInfo shareInfo, int shareFrom) {
                if (shareInfo != null) {
                    // The share menu appears only when shareFrom is 1 and the coupon allows
                    // sharing; in every other case the tap does nothing.
                    if (shareFrom == 1 && shareInfo.share) {
                        ShareDialogHelper.showShareMenu(
                            UserCouponsActivity.this, new ShareDialog.OnShareListener() {
                                @Override public void onShare(int shareType) {
                                    ShareJump.share(AppUtil.getAppContext(), shareInfo.shareTitle,
                                        shareInfo.shareContent, shareInfo.shareImg,
                                        shareInfo.shareUrl, shareType);

                                }
                            }, false, false, false);
                    }
                }
            }
        });
        couponFlowList.setAdapter(adapter);

        noDataView = (LinearLayout) this.findViewById(R.id.ll_no_data);
        noDataView.findViewById(R.id.ll_go_home).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                WDBRoute.home(UserCouponsActivity.this,"home");
            }
        });
    }

    /**
     * 加载我的页卡
     */
    private void loadCoupons(final int page) {
        // Offline with coupons on screen, only a toast is shown and the pull ends; offline with
        // nothing shown, the list is hidden and the loading view shows the network error.
        if (!AppUtil.hasNetWork(this)) {
            if ((adapter != null) && adapter.getVisibleItemCount() != 0) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(),R.string.wdb_my_network_disable );
                couponFlowList.onRefreshComplete();
            } else {
                couponFlowList.setVisibility(View.GONE);
                loadingInfoView.showError(-1,getString(R.string.wdb_my_network_disable) );
            }
            return;
        }
        CouponMineRequest request = new CouponMineRequest();
        // Pages hold 10 coupons, and both limit and page are sent as strings.
        request.setLimit("10");
        request.setPage(String.valueOf(page));

        AresService aresService =
            ThorManager.getInstance().getService(AresService.class);
        aresService.getBuyerCoupons(request,
            new ThorLifecycleCallback<List<CouponMineBean>>(this) {
                @Override
                public void onSuccessWithLifecycle(ThorStatus status, List<CouponMineBean> entity) {
                    handleCoupons(status, entity);
                }

                public void handleCoupons(ThorStatus thorStatus, List<CouponMineBean> couponBeans) {
                    loadingInfoView.setVisibility(View.GONE);

                    // Uses the page captured when the request was made, so the first-page setup
                    // runs only for the first response.
                    showCoupons(couponBeans, page);
                    // Incremented after every successful response, including an empty one.
                    UserCouponsActivity.this.page++;
                }

                @Override
                public void onFailureWithLifecycle(ThorException exception) {
                    couponFlowList.onRefreshComplete();
                    // A failure while items are on screen keeps the list and shows a toast; a
                    // failure with nothing shown replaces the list with the error view.
                    if (adapter != null && adapter.getVisibleItemCount() != 0) {
                        ToastManager.appDefaultToast(Globals.getApplication(),exception);
                    } else {
                        showError(exception);
                    }
                }
            });
    }

    private void showLoading() {
        couponFlowList.setVisibility(View.GONE);
        loadingInfoView.setVisibility(View.VISIBLE);
        loadingInfoView.showLoading();
    }

    private void showEmptyState() {
        noDataView.setVisibility(View.VISIBLE);
        loadingInfoView.setVisibility(View.GONE);
        couponFlowList.setVisibility(View.GONE);
    }

    /**
     * 分隔有效无效优惠券
     *
     * @return 有效优惠券数目
     */
    private int splitCoupons(List<CouponMineBean> coupons) {
        int i = 0;
        for (; i < coupons.size(); i++) {
            if ((coupons.get(i).getStatus() == 4) || (coupons.get(i).getStatus() == 5)) {
                break;
            }
        }
        if (i != coupons.size()) {
            validCoupons = new ArrayList<>(coupons.subList(0, i));
            invalidCoupons = new ArrayList<>(coupons.subList(i, coupons.size()));
        }
        return i;
    }

    public void showCoupons(List<CouponMineBean> coupons, final int thisPage) {
        // The empty state is shown only when the adapter holds nothing and the response is null or
        // empty.
        if ((adapter.getCount() == 0) && ((coupons == null) || (coupons.size() == 0))) {
            showEmptyState();
            return;
        }
        if ((coupons != null) && (coupons.size() > 0)) {
            if (thisPage == 1) {
                couponFlowList.setVisibility(View.VISIBLE);
                // 定位到初始位置
                couponFlowList.post(new Runnable() {
                    @Override public void run() {
                        couponFlowList.setSelection(0);
                    }
                });

                // 无效状态需要马上全部展现
                if (splitCoupons(coupons) == coupons.size()) {
                    adapter.setCoupons(coupons);
                    couponFlowList.onRefreshComplete();
                } else {
                    // The placeholder with status 4 ends the visible valid part; onExpand later
                    // removes it and appends invalidCoupons.
                    CouponMineBean CouponMineBean = new CouponMineBean();
                    CouponMineBean.setStatus(4);
                    validCoupons.add(CouponMineBean);
                    adapter.setCoupons(validCoupons);
                    needAddMarker = true;
                    // Auto loading stays paused until onExpand asks for more.
                    couponFlowList.pauseAutoLoading();
                }
                // A first coupon with status 4 or 5 means the first page has no valid coupons, so
                // the header with its home link is added.
                if ((coupons.get(0).getStatus() ==4 ) || (coupons.get(0).getStatus() ==5)) {
                    couponFlowList.addHeaderView(headerView);
                }
            } else {
                // 无效状态需要马上全部展现
                if (splitCoupons(coupons) == coupons.size()) {
                    adapter.appendCoupons(coupons);
                    couponFlowList.onRefreshComplete();
                } else if (!needAddMarker) {
                    CouponMineBean CouponMineBean = new CouponMineBean();
                    CouponMineBean.setStatus(4);
                    validCoupons.add(CouponMineBean);
                    adapter.appendCoupons(validCoupons);
                    needAddMarker = true;
                    couponFlowList.pauseAutoLoading();
                } else {
                    // A marker was already shown, so invalid coupons on this page are appended
                    // directly.
                    adapter.appendCoupons(coupons);
                    couponFlowList.onRefreshComplete();
                }
            }
        } else {
            // An empty page while items are already shown marks the end, so auto loading pauses.
            couponFlowList.pauseAutoLoading();
        }
    }

    // 显示异常错误
    private void showError(ThorException throwable) {
        couponFlowList.setVisibility(View.GONE);
        loadingInfoView.setVisibility(View.VISIBLE);
        loadingInfoView.showError(throwable);
    }

    @Override
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        // Only a login reloads. Clearing the adapter first makes the empty check and the
        // first-page path apply again.
        if (status == LoginStatusNotificationCenter.STATUS.LOGIN_STATUS) {
            page = 1;
            adapter.clearCoupons();
            loadCoupons(page);
        }
    }

    /**
     * Retry callback from the loading view; it does nothing.
     */
    public void onRefresh() {
    }

    @Override public void onPullUpToRefresh() {
        loadCoupons(page);
    }

    @Override public void onPullDownToRefresh() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int themeId = pluginPresenter.getTheme(resid);
        // A theme id of 0 from the presenter means no override, so the requested theme is kept.
        super.setTheme(themeId != 0 ? themeId : resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(
        Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
