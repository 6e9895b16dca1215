/*
 * Shows the shop list of one collected-shop group, with a header, a fading toolbar and a
 * suggested-shops section after the last page. Loading runs through the presenter: onVisible
 * pushes the group parameters and requests page type 100, pull-up requests type 101, and the
 * presenter answers through showShopList, onShopListFailed, onNoMoreShops and
 * showRecommendedShops. Per-shop actions open a popup whose items carry the shop bean as their
 * tag, and onClick dispatches every click by view id. A local broadcast receiver and two message
 * subscriptions keep the list and header in sync with edits made elsewhere. The receiver is
 * registered in onVisible and released, together with the messager subscription, in onDestroyView.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.mvp.base.MvpPresenter;
import com.jalnelix.android.lib.popmenu.DestinyUtil;
import com.jalnelix.android.lib.popmenu.WDBMoreMenu;
import com.jalnelix.android.lib.popmenu.WDBPopMenuHelper;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.base.BaseMVPFragment;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SyveVanEvent;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.business.tool.ScrollUtils;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ActionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectCPCBean;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanProduct;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.thor.model.collect.WeishopCollectShopBean;
import com.jalnelix.android.wdb.my.ui.activity.SelectClassifyActivity;
import com.jalnelix.android.wdb.my.ui.adapter.CollectShopAdapter;
import com.jalnelix.android.wdb.my.ui.dialog.ClassifyEditDialog;
import com.jalnelix.android.wdb.my.ui.presenter.SelfSyveVanPresenter;
import com.jalnelix.android.wdb.my.ui.view.SelfSyveVanView;
import com.jalnelix.android.wdb.my.util.LoginJumpUtil;
import com.jalnelix.android.wdb.my.util.ShareDialogHelper;
import com.jalnelix.android.wdb.my.util.SearchHelper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.fetch.FrescoPauseHelper;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自己的店集详情
 *
 */
public class SelfSyveVanFragment extends BaseMVPFragment<SelfSyveVanView, SelfSyveVanPresenter> implements View.OnClickListener,
        LoadingInfoView.RefreshListener, CollectShopAdapter.CollectShopListener, SelfSyveVanView, ShareDialog.OnShareListener, OnRefreshListener {
    /**
     * Created anew in every onVisible call, so the methods that dereference it depend on onVisible
     * having run first.
     */
    protected CollectShopAdapter adapter;
    protected WdRecyclerView recyclerView;
    protected LoadingInfoView loadingView;
    protected ImageView refreshBtn;
    protected ImageView recommendBtn;
    protected ImageView backImage;
    protected ImageView searchImage;
    protected TextView titleText;
    protected View headView;
    protected TextView noMoreFootView;
    protected PopupWindow popupWindow;
    protected WDBMoreMenu moreMenu;
    /**
     * Taken from the "topShopId" parameter, or from "shopId" when that one is empty, and handed to
     * the presenter before the first load.
     */
    private String topShopId = "";
    protected TextView menuText;
    protected View statusBarView;
    /**
     * Scroll distance in pixels (175dp) at which the toolbar becomes fully opaque; set in
     * initStatusBar, which onViewCreated calls after onVisible.
     */
    private int scrollThreshold ;
    protected View titleBar;
    protected View divideLine;
    /**
     * Group id from the "classifyId" parameter, or from "groupId" when that one is empty; it also
     * goes into every exposure record.
     */
    private String groupId;
    /**
     * Registered for the classify remove and update actions in onVisible and unregistered in
     * onDestroyView.
     */
    protected ClassifyReceiver classifyReceiver = new ClassifyReceiver();
    /**
     * Copy of presenter.isOwnGroup() taken in onVisible; exposure records send it as "type" "1" or
     * "0".
     */
    private boolean isSelfGroup = false;
    /**
     * Adapter position right after the type-99 divider, computed as data size + 1 before the
     * divider is appended. With 10 shops it becomes 11, so a suggested shop at position 13 reports
     * index 2.
     */
    private int specialItemIndex = 0;

    public SelfSyveVanFragment() {
        WDMessager.getInstance().register(this);
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // Delegates to newPresenter, which is public and can be overridden to supply another
        // presenter.
        return newPresenter();
    }

    @NonNull
    public SelfSyveVanPresenter newPresenter() {
        return new SelfSyveVanPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment framework adds the
        // returned root to the container itself.
        View root = inflater.inflate(R.layout.wdb_my_activity_shop_collect, container, false);
        bindViews(root);
        WDMessager.getInstance().register(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onVisible reads the parameters, creates the adapter and starts the first load.
        // initStatusBar then sizes the status placeholder and sets the scroll threshold.
        onVisible();
        initStatusBar(view);
    }

    /**
     * Finds the toolbar, list and loading views and wires this fragment as the listener for all of
     * them.
     */
    private void bindViews(View view) {
        recyclerView = (WdRecyclerView) view.findViewById(R.id.listview_shops);
        refreshBtn = (ImageView) view.findViewById(R.id.wdb_refresh_btn);
        recommendBtn = (ImageView) view.findViewById(R.id.wdb_recommand_btn);
        moreMenu = (WDBMoreMenu) view.findViewById(R.id.btn_menu);
        titleBar = view.findViewById(R.id.title_bar);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        backImage = (ImageView) view.findViewById(R.id.img_back);
        searchImage = (ImageView) view.findViewById(R.id.search_img);
        divideLine = view.findViewById(R.id.divide_line);
        menuText = (TextView) view.findViewById(R.id.tv_menu);
        loadingView = (LoadingInfoView) view.findViewById(R.id.loading);
        // Only pull-from-end is enabled, so a pull fires onPullUpToRefresh, which loads the next
        // page (type 101).
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setOnRefreshListener(this);
        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new ScrollListener());
        loadingView.setRefreshListener(this);
        refreshBtn.setOnClickListener(this);
        recommendBtn.setOnClickListener(this);
        moreMenu.setOnClickListener(this);
        menuText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);

        new FrescoPauseHelper.RecycleViewHelper((RecyclerView) recyclerView.getContentView());
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstVisibleItem, int lastVisibleItem) {
                // The report callback can arrive before onVisible has created the adapter, so it
                // is ignored until then.
                if(adapter ==null){
                    return;
                }

                reportExposure(firstVisibleItem, lastVisibleItem);
            }
        });
    }

    /**
     * For each position in the visible range it builds one exposure record whose shape depends on
     * the item type. Type 0 is reported as "collect_shop", types 1 and 2 as "sug_shop", and type
     * 98 as a group of CPC items. Positions at or past the end of the data are skipped. Because
     * the try/catch sits inside the loop, a failure on one item drops only that item's record.
     */
    private void reportExposure(int firstVisibleItem, int lastVisibleItem) {
        NullMap properties = new NullMap();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            if (i >= adapter.getData().size()) {
                continue;
            }
            WeiSyveVanItemBean weiSyveVanItemBean = (WeiSyveVanItemBean) adapter.getItem(i);
            if (weiSyveVanItemBean != null) {
                // The single map is reused for every item, so it is cleared first; otherwise
                // optional keys such as spoor or adsk would carry over from the previous item.
                properties.clear();
                try {
                    if (weiSyveVanItemBean.type == 0) {
                        properties.put("groupId", groupId);
                        properties.put("type", isSelfGroup ? "1" : "0");
                        properties.put("shopId", weiSyveVanItemBean.shopId);
                        if (!TextUtils.isEmpty(weiSyveVanItemBean.spoor)) {
                            properties.put("spoor", weiSyveVanItemBean.spoor);
                        }
                        if (!TextUtils.isEmpty(weiSyveVanItemBean.adsk)) {
                            properties.put("adsk", weiSyveVanItemBean.adsk);
                        }
                        properties.put("positionIndex", i + "");
                        // Hot-sale item ids are joined with "_" and the trailing separator is cut
                        // off, so ids 11, 22, 33 become "11_22_33", and an empty list gives "". A
                        // null hotSaleItems throws inside the try, and that item goes unreported.
                        StringBuilder sb = new StringBuilder();
                        for (SyveVanProduct syveVanProduct : weiSyveVanItemBean.hotSaleItems) {
                            sb.append(syveVanProduct.itemId);
                            sb.append("_");
                        }
                        String itemIdStr = "";
                        if (sb.length() > 0) {
                            itemIdStr = sb.substring(0, sb.length() - 1);
                        }
                        properties.put("itemId", itemIdStr);
                        properties.put("name", "collect_shop");
                        WDUT.trackExposure(properties);
                    } else if (weiSyveVanItemBean.type == 1
                            || weiSyveVanItemBean.type == 2) {
                        properties.put("groupId", groupId);
                        properties.put("type", isSelfGroup ? "1" : "0");
                        properties.put("shopId", weiSyveVanItemBean.shopId);
                        // Suggested shops report their position counted from the divider (see
                        // specialItemIndex) rather than the raw list position.
                        properties.put("index", (i - specialItemIndex) + "");
                        if (!TextUtils.isEmpty(weiSyveVanItemBean.spoor)) {
                            properties.put("spoor", weiSyveVanItemBean.spoor);
                        }
                        if (!TextUtils.isEmpty(weiSyveVanItemBean.adsk)) {
                            properties.put("adsk", weiSyveVanItemBean.adsk);
                        }
                        StringBuilder sb = new StringBuilder();
                        for (SyveVanProduct syveVanProduct : weiSyveVanItemBean.hotSaleItems) {
                            sb.append(syveVanProduct.itemId);
                            sb.append("_");
                        }
                        String itemIdStr = "";
                        if (sb.length() > 0) {
                            itemIdStr = sb.substring(0, sb.length() - 1);
                        }
                        properties.put("itemId", itemIdStr);
                        properties.put("name", "sug_shop");
                        WDUT.trackExposure(properties);
                    } else if (weiSyveVanItemBean.type == 98) {
                        // Only CPC entries with at least one item are reported. Seller and item
                        // ids are joined with "_" and spoor and adsk with "~". The last element is
                        // appended without a separator before the loop breaks, so items A and B
                        // give "A_B" and "sA~sB".
                        if (weiSyveVanItemBean != null && weiSyveVanItemBean.cpcItems != null && !CollectionUtil.isEmpty(weiSyveVanItemBean.cpcItems.itemInfos)) {
                            List<CollectCPCBean> items = weiSyveVanItemBean.cpcItems.itemInfos;
                            StringBuilder shopBuilder = new StringBuilder();
                            StringBuilder itemBuilder = new StringBuilder();
                            StringBuilder spoorBuilder = new StringBuilder();
                            StringBuilder adskBuilder = new StringBuilder();
                            for (int j = 0; j < items.size(); j++) {
                                if (j == items.size() - 1) {
                                    shopBuilder.append(items.get(j).sellerId);
                                    itemBuilder.append(items.get(j).itemId);
                                    spoorBuilder.append(items.get(j).spoor);
                                    adskBuilder.append(items.get(j).adsk);
                                    break;
                                }
                                shopBuilder.append(items.get(j).sellerId).append("_");
                                itemBuilder.append(items.get(j).itemId).append("_");
                                spoorBuilder.append(items.get(j).spoor).append("~");
                                adskBuilder.append(items.get(j).adsk).append("~");
                            }
                            properties.put("shopId", shopBuilder.toString());
                            properties.put("itemId", itemBuilder.toString());
                            // A spoor set on the CPC group wins over the spoor values joined from
                            // its items.
                            properties.put("spoor", TextUtils.isEmpty(weiSyveVanItemBean.cpcItems.spoor) ? spoorBuilder.toString() : weiSyveVanItemBean.cpcItems.spoor);
                            properties.put("adsk", adskBuilder.toString());
                            properties.put("positionIndex", i + "");
                            properties.put("groupId", groupId);
                            WDUT.trackExposure(properties);
                        } else {
                            // an empty CPC item is skipped
                            continue;
                        }
                    }

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * From Lollipop on, the placeholder view takes the status bar height and stays transparent, so
     * the toolbar sits below the status bar while the header image can show behind it.
     */
    private void initStatusBar( View view){
        statusBarView = view.findViewById(R.id.status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            lp.height = AppUtil.getStatusHeight(getContext());
            statusBarView.setLayoutParams(lp);
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        }

        scrollThreshold = (int) DestinyUtil.dpToPx(getContext(),175);
    }

    /**
     * Pop 菜单
     */
    private void onMoreMenuClick(View view) {
        showPopMenu();
    }

    /**
     * Resolves the group and shop ids from the parameters, starts the first load only while the
     * presenter's firstLoad flag is set, then installs a fresh adapter and registers the classify
     * receiver.
     */
    @Override
    protected void onVisible() {
        //topshopId
        if (!TextUtils.isEmpty((String) mParams.get("topShopId"))) {
            topShopId = (String) mParams.get("topShopId");
        } else {
            topShopId = (String) mParams.get("shopId");
        }
        if (!TextUtils.isEmpty((String) mParams.get("classifyId"))) {
            groupId = (String) mParams.get("classifyId");
        } else {
            groupId = (String) mParams.get("groupId");
        }

        // Group "0" is only viewable when logged in, so the login page opens. Setup still
        // continues, and changeLoginStatusNotify reloads once login succeeds.
        if (TextUtils.equals(groupId, "0")&&!WdLogin.getInstance().isLogin()) {
            WdLogin.getInstance().jumpToLoginPage(getContext());
        }

        String userId = (String) mParams.get("userId");
        // The ids and user id must reach the presenter before loadShopList(100), because that
        // first request is made from them.
        if (getPresenter().firstLoad) {
            getPresenter().groupId = groupId;
            getPresenter().topShopId = topShopId;
            getPresenter().setUserId(userId);
            getPresenter().loadShopList(100);
        }
        isSelfGroup = getPresenter().isOwnGroup();
        adapter = new CollectShopAdapter(getPresenter().isOwnGroup());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemDecoration(null);
        adapter.setListener(this);
        IntentFilter filter = new IntentFilter("remove_classify_success");
        filter.addAction("update_classify_success");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(classifyReceiver, filter);
    }

    /**
     * Opens the share menu with this fragment as the listener, so a chosen channel comes back
     * through onShare.
     */
    private void shareShop() {
        ShareDialogHelper.showShareMenu(getContext(), this, true, false, false);
    }

    @Override
    public void showFirstLoading() {
        loadingView.showLoading();
    }

    /**
     * 加载成功
     */
    @Override
    public void showShopList(int type, WeishopCollectShopBean result) {
        recyclerView.onRefreshComplete();
        if (type == 100) {
            adapter.setNewData(result.shops);
            updateMenuVisibility(result.delete);

            // Non-default groups get the image header under a transparent toolbar. The default
            // group gets a plain opaque toolbar instead, and the list is pushed down by the status
            // bar height plus 51dp so that it starts below the toolbar.
            if (!getPresenter().isDefaultGroup()) {
                bindHeader(result.flShopGroupBackgroud, result.groupRemark, result.hide, result);
            } else {
                titleText.setText(getPresenter().groupName);
                resetToolbar();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                int topMargin = (int) (AppUtil.getStatusHeight(getContext()) + DestinyUtil.dpToPx(getContext(), 51));
                params.setMargins(0,topMargin,0,0);
            }
            Map<String, String> properties = new HashMap<>(1);
            // The page property "type" is "1" when hide is "0" and "0" otherwise.
            properties.put("type", "0".equals(result.hide) ? "1" : "0");
            WDUT.updatePageProperties(properties);
            // Triggers an exposure report for whatever is visible once the first page is bound.
            recyclerView.callReport();
        } else if (type == 101) {
            adapter.addData(result.shops);
        }
    }

    /**
     * Shows the manage text and hides the search icon only for the user's own, non-default group
     * that has not been deleted. It only ever turns the text on, never off.
     */
    private void updateMenuVisibility(boolean isDeleted) {
        if (isDeleted) {
            return;
        }
        if((getPresenter().isDefaultGroup() || !getPresenter().isOwnGroup())?false:true){
            menuText.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.GONE);
        }
    }

    private void showPopMenu() {
        // Share is appended only when there is a share URL, at least one shop, and the group is
        // not the default group.
        boolean shareHidden = TextUtils.isEmpty(getPresenter().shareUrl) || adapter.getCount() == 0 || getPresenter().isDefaultGroup();
        ArrayList<WDBPopMenuHelper.WDBMenu> menus = WDBPopMenuHelper.buildMenus(new WDBPopMenuHelper.WDBMenu.MenuType[]{WDBPopMenuHelper.WDBMenu.MenuType.MSG,
                WDBPopMenuHelper.WDBMenu.MenuType.MAIN, WDBPopMenuHelper.WDBMenu.MenuType.FEEDBACK});
        if (!shareHidden) {
            WDBPopMenuHelper.appendMenus(menus, new WDBPopMenuHelper.WDBMenu.MenuType[]{WDBPopMenuHelper.WDBMenu.MenuType.SHARE});
        }
        // Only the share entry is handled in this callback; it opens the share dialog and logs a
        // click.
        WDBPopMenuHelper.showPopMenu(getContext(), moreMenu, menus, new WDBPopMenuHelper.OnWDBMenuClickListener() {
            @Override
            public void onMenuClick(WDBPopMenuHelper.WDBMenu menu) {
                if (WDBPopMenuHelper.WDBMenu.MenuType.SHARE == menu.mMenuType) {
                    shareShop();
                    WDUT.commitClickEvent("collect_shop_share");
                }
            }
        });
    }

    /**
     * Updates the header and toolbar titles, the privacy icon, the description and the background
     * from group data. It does nothing while no header exists, for example for the default group.
     */
    private void bindGroupHead(String remark, String hide, String groupName, String backgroudUrl) {
        if (headView == null) {
            return;
        }

        TextView titleView = (TextView) headView.findViewById(R.id.txt_title);
        titleView.setText(groupName);
        titleText.setText(groupName);
        // A hidden group shows the privacy icon with 16px padding on both titles. The follow view
        // is hidden for the owner and shown for others.
        if (WeishopCollectShopBean.isHideGroup(hide)) {
            titleView.setCompoundDrawablePadding(16);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.wdb_my_icon_privacy), null);
            titleText.setCompoundDrawablePadding(16);
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.wdb_my_icon_privacy), null);
            if (getPresenter().isOwnGroup()) {
                headView.findViewById(R.id.txt_follow).setVisibility(View.GONE);
            } else {
                headView.findViewById(R.id.txt_follow).setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        TextView descriptionView = (TextView) headView.findViewById(R.id.layout_description);
        descriptionView.setText(remark);
        // An empty remark hides the description line, and onShare then falls back to its default
        // subtitle.
        if (TextUtils.isEmpty(remark)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
        }
        WdImageView descImage = (WdImageView) headView.findViewById(R.id.img_bg);
        // An empty URL leaves the currently loaded background in place.
        if (!TextUtils.isEmpty(backgroudUrl)) {
            descImage.load(backgroudUrl);
        }
    }

    /**
     * Inflates and attaches the header only once; later calls rebind the same view. While a header
     * exists, every adapter position is shifted by one in the list (see removeShop).
     */
    private void bindHeader(String desUrl, String remark, String hide, WeishopCollectShopBean result) {
        if (headView == null) {
            headView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_my_view_shop_collect_head_self, null);
            recyclerView.addHeaderView(headView);
        }
        if (!TextUtils.isEmpty(desUrl)) {
            WdImageView imageView = (WdImageView) headView.findViewById(R.id.img_bg);
            imageView.load(desUrl);
        }

        bindGroupHead(remark, hide, getPresenter().groupName, desUrl);
        if (result != null) {
            TextView viewCount = (TextView) headView.findViewById(R.id.txt_view);
            // The browse, like and follow counts are bound for every viewer. Like and follow
            // selection state is only bound for other users' groups, since the owner cannot like
            // or follow their own group.
            viewCount.setText("浏览 " + NumberParser.formatLong(result.browseNumber));
            bindLikeCount(result.favourNumber);
            bindFollowCount(result.followNumber);

            if (!getPresenter().isOwnGroup()) {
                bindCareState(result.hasThanks);
                bindFollowState(result.isFollow);
            }
        }
    }

    /**
     * The selected state stands for "already liked", and the txt_care branch of onClick reads it
     * to choose between cancelFavourite and addFavourite.
     */
    private void bindCareState(boolean hasThanks) {
        TextView thxView = (TextView) headView.findViewById(R.id.txt_care);
        thxView.setOnClickListener(this);
        thxView.setVisibility(View.VISIBLE);
        if (hasThanks) {
            thxView.setSelected(true);
        } else {
            thxView.setSelected(false);
        }
    }

    /**
     * The selected state stands for "already following". onClick and onGroupFollowFailed flip it
     * by calling this again with the opposite value.
     */
    private void bindFollowState(boolean isFollow) {
        TextView followView = (TextView) headView.findViewById(R.id.txt_follow);
        followView.setOnClickListener(this);
        followView.setVisibility(View.VISIBLE);
        if (isFollow) {
            followView.setSelected(true);
        } else {
            followView.setSelected(false);
        }
    }

    /**
     * Stores the raw count in the tag, so onClick can send it to the presenter, and makes the view
     * clickable again after onClick disabled it. For other users' groups a zero count shows only
     * the label, e.g. "喜欢 " instead of "喜欢 0".
     */
    private void bindLikeCount(long careCount) {
        TextView thxView = (TextView) headView.findViewById(R.id.txt_care);
        thxView.setText("喜欢 " + (getPresenter().isOwnGroup() ? NumberParser.formatLong(careCount) : careCount == 0 ? "" : NumberParser.formatLong(careCount)));
        thxView.setTag(careCount);
        thxView.setClickable(true);
    }

    /**
     * Same scheme as bindLikeCount for the follow count. The tag is also read by the manage-text
     * click, which passes it to the edit dialog.
     */
    private void bindFollowCount(long followCount) {
        TextView thxView = (TextView) headView.findViewById(R.id.txt_follow);
        thxView.setText("关注 " + (getPresenter().isOwnGroup() ? NumberParser.formatLong(followCount) : followCount == 0 ? "" : NumberParser.formatLong(followCount)));
        thxView.setTag(followCount);
        thxView.setClickable(true);
    }

    /**
     * With nothing on screen, the full-page error view appears and its retry calls onRefresh. With
     * shops already shown, the error is only toasted and the list stays.
     */
    @Override
    public void onShopListFailed(int type, ThorException exception) {
        recyclerView.onRefreshComplete();
        if (adapter.getCount() == 0) {
            showErrorState(exception);
        } else {
            ToastManager.appDefaultToast(getContext(), exception);
        }
    }

    @Override
    public void onRefreshFinished() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * adapter.removeShop returns the removed index, or a negative value when the shop is not
     * present. The notified position adds one when a header exists, so index 2 becomes position 3.
     * When the shop map is empty afterwards, the list is cleared and the empty state shown.
     */
    @Override
    public void removeShop(String shopId) {
        if (adapter.getCount() == 0) {
            return;
        }

        int index = adapter.removeShop(shopId);
        if (index < 0) {
            return;
        }

        adapter.notifyItemRemoved(headView != null ? (index + 1) : index);
        if (!adapter.isShopMapEmpty()) {
            return;
        }
        adapter.clearData();
        showEmptyView(SelfSyveVanPresenter.STATE.EMPTY, false);
    }



    /**
     * Updates only the first bean with a matching shop id, then redraws the whole list so the
     * popup text and any badge follow the new flag.
     */
    @Override
    public void onSpecialAttentionChanged(String shopId, boolean specialCollect) {
        List<WeiSyveVanItemBean> data = (List<WeiSyveVanItemBean>) (List) adapter.getData();
        for (WeiSyveVanItemBean itemBean : data) {

            if (itemBean != null && TextUtils.equals(shopId, itemBean.shopId)) {
                itemBean.specialCollect = specialCollect;
                break;
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onShopFeedShieldChanged(String shopId, boolean feedShield) {
        List<WeiSyveVanItemBean> data = (List<WeiSyveVanItemBean>) (List) adapter.getData();
        for (WeiSyveVanItemBean itemBean : data) {
            if (itemBean != null && (TextUtils.equals(shopId, itemBean.shopId))) {
                itemBean.feedShield = feedShield;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called after the last page. With an empty list it picks the hidden, deleted or empty
     * message; otherwise finishLoad disables paging and moves on to suggestions or the footer.
     */
    @Override
    public void onNoMoreShops(WeishopCollectShopBean weishopCollectShopBean) {

        //设为返回键  未分类 删除  全部设为顶进样式
        boolean isHideOrDelete = (!getPresenter().isOwnGroup() && (WeishopCollectShopBean.isHideGroup(weishopCollectShopBean.hide) || weishopCollectShopBean.delete)) || getPresenter().isDefaultGroup();

        recyclerView.onRefreshComplete();
        if (adapter.getCount() == 0) {
            if (WeishopCollectShopBean.isHideGroup(weishopCollectShopBean.hide) && !getPresenter().isOwnGroup()) {
                showEmptyView(SelfSyveVanPresenter.STATE.HIDE, isHideOrDelete);
            } else if (weishopCollectShopBean.delete) {
                showEmptyView(SelfSyveVanPresenter.STATE.DELETE, isHideOrDelete);

            } else {
                showEmptyView(SelfSyveVanPresenter.STATE.EMPTY, isHideOrDelete);
            }
        } else {
            finishLoad();
        }

        // The header is bound here only for an empty group, because showShopList(100) is what
        // binds it when shops exist. Hidden or deleted groups of others, and the default group,
        // get a toolbar title only.
        if (weishopCollectShopBean != null && adapter.getCount() == 0) {
            updateMenuVisibility(weishopCollectShopBean.delete);

            if (!isHideOrDelete) {
                bindHeader(weishopCollectShopBean.flShopGroupBackgroud, weishopCollectShopBean.groupRemark, weishopCollectShopBean.hide, weishopCollectShopBean);
            } else {
                titleText.setText(getPresenter().groupName);
            }
        }
    }

    /**
     * Moves the pinned shop to the front of the adapter's data list and redraws; an unknown id
     * leaves the list unchanged.
     */
    @Override
    public void onShopPinned(String shopId) {
        WeiSyveVanItemBean shopById = adapter.getShopById(shopId);
        if (shopById == null) {
            return;
        }

        List<WeiSyveVanItemBean> data = (List<WeiSyveVanItemBean>) (List) adapter.getData();
        data.remove(shopById);
        data.add(0, shopById);

        adapter.notifyDataSetChanged();
    }

    /**
     * Results for a refresh are ignored. With no suggestions, a divider (type 99) and a type 100
     * item are appended. Otherwise the first page adds the divider before the suggestions are
     * appended through onCollectShopSuggest.
     */
    @Override
    public void showRecommendedShops(boolean isEmptyList, boolean isRefresh, boolean hasMore) {
        if(isRefresh){
            return;
        }
        if(isEmptyList){
            WeiSyveVanItemBean itemBean = new WeiSyveVanItemBean();
            itemBean.type = 99;
            List<WeiSyveVanItemBean> emptyList = new ArrayList<>(2);
            emptyList.add(itemBean);
            // Computed before the divider is added: with 10 items the divider lands at position 10
            // and specialItemIndex is 11.
            specialItemIndex = adapter.getData().size()+1;
            WeiSyveVanItemBean itemBean1 = new WeiSyveVanItemBean();
            itemBean1.type = 100;
            emptyList.add(itemBean1);
            adapter.addData(emptyList);
            updateRecommendBtn((RecyclerView) recyclerView.getContentView());
        }else {
            //追加
            if(getPresenter().page == 1){
                WeiSyveVanItemBean itemBean = new WeiSyveVanItemBean();
                List<WeiSyveVanItemBean> emptyList = new ArrayList<>();
                itemBean.type = 99;
                specialItemIndex = adapter.getData().size()+1;
                emptyList.add(itemBean);
                adapter.addData(emptyList);
            }
            adapter.setHasMoreData(hasMore);
            updateRecommendBtn((RecyclerView) recyclerView.getContentView());
            onCollectShopSuggest(hasMore);
        }
    }

    /**
     * Appends a single item that carries only a type, used for markers such as the type 100 entry.
     */
    private void addSpecialItem(int type) {
        WeiSyveVanItemBean itemBean = new WeiSyveVanItemBean();
        List<WeiSyveVanItemBean> emptyList = new ArrayList<>();
        itemBean.type = type;
        emptyList.add(itemBean);
        adapter.addData(emptyList);
    }

    @Override
    public void onShareCountAdded(ActionResponse result) {
        if (headView == null) {
            return;
        }
    }

    /**
     * Sets the new selection, then bindLikeCount writes the new count into text and tag and
     * re-enables the view.
     */
    @Override
    public void onFavourChanged(boolean isCared, long followCount) {
        TextView thxView = (TextView) headView.findViewById(R.id.txt_care);
        thxView.setSelected(isCared);
        bindLikeCount(followCount);
    }

    /**
     * The selection was not changed when the tap was made, so only clickability needs restoring.
     */
    @Override
    public void onFavourFailed(ThorException exception, long followCount) {
        ToastManager.appDefaultToast(getContext(), exception);
        headView.findViewById(R.id.txt_care).setClickable(true);
    }

    /**
     * The hint toast is shown the first time a follow succeeds, and a stored flag stops it from
     * showing again.
     */
    @Override
    public void onGroupFollowChanged(boolean isFollowed, long followCount) {
        TextView followView = (TextView) headView.findViewById(R.id.txt_follow);
        followView.setSelected(isFollowed);
        bindFollowCount(followCount);
        if (!FileUtil.loadBoolean(getContext(), "follow_group_toast", false) && isFollowed) {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "可在\"我的-关注的店集\"中查看");
            FileUtil.saveBoolean(getContext(), "follow_group_toast", true);
        }
    }

    /**
     * onClick flipped the follow state before sending the request, so a failure flips it back and
     * re-enables the view.
     */
    @Override
    public void onGroupFollowFailed(ThorException exception, long followCount) {
        ToastManager.appDefaultToast(getContext(), exception);
        TextView followView = (TextView) headView.findViewById(R.id.txt_follow);
        if (followView != null) {
            bindFollowState(!followView.isSelected());
            followView.setClickable(true);
        }
    }

    /**
     * The footer is inflated once and reused, and removing it before adding it leaves a single
     * copy after repeated calls.
     */
    private void addNoMoreFooter() {
        if (noMoreFootView == null) {
            noMoreFootView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.wdb_my_view_no_more_data_footview, null);
            noMoreFootView.setText(getString(R.string.wdb_my_no_data));
        }
        recyclerView.removeFooterView(noMoreFootView);
        recyclerView.addFooterView(noMoreFootView);
    }

    /**
     * Turns off pulling so no further pages are requested. The default group ends with the no-more
     * footer, and other groups request suggestions, which arrive in showRecommendedShops.
     */
    private void finishLoad() {
        recyclerView.setMode(WdPullToRefreshBase.Mode.DISABLED);
        if (getPresenter().isDefaultGroup()) {
            addNoMoreFooter();
        } else {
            getPresenter().loadRecommendedShops(getPresenter().isOwnGroup());
        }
    }

    private void showErrorState(ThorException exception) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(1, exception);
    }

    //设置空页面
    private void showEmptyView(SelfSyveVanPresenter.STATE state, boolean isTopLayout) {
        ViewGroup emptyView = (ViewGroup) getLayoutInflater().inflate(R.layout.wdb_my_empty_view, (ViewGroup) recyclerView.getContentView(), false);
        adapter.setEmptyView(emptyView);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.no_data_image);
        TextView textView = (TextView) emptyView.findViewById(R.id.no_data_tx);
        Button button = (Button) emptyView.findViewById(R.id.no_data_bt);
        imageView.setImageResource(com.fenvolin.qualator.buyer.R.drawable.wdb_no_data);
        if (isTopLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.setMargins(0,AppUtil.getScreenHeight(getContext())/3,0,0);
            resetToolbar();

        }
        switch (state) {
            case EMPTY:
                if (getPresenter().isOwnGroup()) {
                    if (getPresenter().isDefaultGroup()) {
                        textView.setText("该店集中还没有店铺，快去发现更多好店吧！");
                        button.setText("去首页逛逛");
                    } else {
                        textView.setText(R.string.wdb_my_shop_nodata);
                        button.setText("整理店铺");
                    }
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(this);
                } else {
                    textView.setText("该店集还没有店铺");
                    button.setVisibility(View.GONE);
                }

                break;
            case HIDE:
                textView.setText("该店集已设为隐私");
                button.setVisibility(View.GONE);
                break;
            case DELETE:
                textView.setText("该店集已被删除");
                button.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * After a login, the list, footer and pull mode are reset and the first page is requested
     * again.
     */
    @Override
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        if (LoginStatusNotificationCenter.STATUS.LOGIN_STATUS == status) {
            adapter.clearData();
            adapter.removeFooterView(noMoreFootView);
            recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
            getPresenter().firstLoad = true;
            getPresenter().loadShopList(100);
        }
    }

    /**
     * Retry from the error view: setting firstLoad makes the presenter treat the request as a
     * fresh first load.
     */
    @Override
    public void onRefresh() {
        getPresenter().firstLoad = true;
        getPresenter().loadShopList(100);
    }

    @Override
    public void onPullDownToRefresh() {

    }

    /**
     * Dispatches by view id. Popup items carry the shop bean set as their tag in onAction, and
     * each dismisses the current popup before acting.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.wdb_refresh_btn) {
            // The back-to-top button jumps straight to position 0, without animating.
            recyclerView.setSelection(0);
        } else if (i == R.id.wdb_recommand_btn) {
            scrollToSuggest();
        } else if (i == R.id.wdb_menu_drop_classify) {
            popupWindow.dismiss();
            final WeiSyveVanItemBean data = (WeiSyveVanItemBean) v.getTag();
            SelectClassifyActivity.launch(getContext(), data.shopId, getPresenter().groupId);
            Map<String, String> properties = new HashMap<>(1);
            properties.put("shopId", topShopId);
            WDUT.commitClickEvent("collect_shop_move");
        } else if (i == R.id.wdb_menu_top_shop) {
            popupWindow.dismiss();
            WeiSyveVanItemBean topshop = (WeiSyveVanItemBean) v.getTag();
            topShop(topshop.shopId);

        } else if (i == R.id.wdb_menu_remove) {
            popupWindow.dismiss();
            WeiSyveVanItemBean removeShop = (WeiSyveVanItemBean) v.getTag();
            getPresenter().removeCollectedShop(removeShop.shopId);

        } else if (i == R.id.wdb_menu_special_attentiont) {
            popupWindow.dismiss();
            Map<String, String> properties = new HashMap<>(1);
            final WeiSyveVanItemBean data = (WeiSyveVanItemBean) v.getTag();//shopId
            if (data.specialCollect) {
                getPresenter().disableSpecialAttention(data.shopId);
                properties.put("focusType", "1");
            } else {
                getPresenter().enableSpecialAttention(data.shopId);
                properties.put("focusType", "0");
            }
            WDUT.commitClickEvent("colshop_focus", properties);
        } else if (i == R.id.wdb_menu_look_dynamic) {
            popupWindow.dismiss();
            Map<String, String> properties = new HashMap<>(1);
            final WeiSyveVanItemBean data = (WeiSyveVanItemBean) v.getTag();//shopId
            if (data.feedShield) {
                properties.put("blockType", "1");
                getPresenter().unshieldShopFeed(data.shopId);
            } else {
                properties.put("blockType", "0");
                getPresenter().shieldShopFeed(data.shopId);
            }
            WDUT.commitClickEvent("colshop_block", properties);
        } else if (i == R.id.btn_menu) {
            onMoreMenuClick(v);

        } else if (i == R.id.tv_menu) {
            // The follow count comes from the header's follow tag. Without a header the lookup
            // throws, the exception is swallowed and 0 is passed on.
            long thxCount = 0;
            try {
                TextView thxView = (TextView) headView.findViewById(R.id.txt_follow);
                thxCount = (Long) thxView.getTag();
            } catch (Exception e) {
            }

            ClassifyEditDialog classifyEditDialog = ClassifyEditDialog.newInstance(getPresenter().groupId, getPresenter().groupName, getPresenter().groupRemark,
                    getPresenter().groupBackground, getPresenter().hide, thxCount);
            classifyEditDialog.show(getActivity().getSupportFragmentManager(), "ClassifyEditDialog");
            WDUT.commitClickEvent("collect_shop_manage");
        } else if (i == R.id.img_back) {
            getActivity().onBackPressed();
        } else if (i == R.id.no_data_bt) {
            // From the empty state, the default group leads to the home page and other groups lead
            // to the uncategorised group "0". The current activity then finishes.
            if (getPresenter().isDefaultGroup()) {
                WDBRoute.home(getContext(), "home");
            } else {
                WDBRoute.syveVan(getContext(), "0", "未分类店铺");
            }
            getActivity().finish();
            WDUT.commitClickEvent("collect_shop_sort");
        } else if (i == R.id.txt_care) {
            if (!AuthorityManager.isLogin(getContext())) {
                LoginJumpUtil.openLoginPage(getContext());
                return;
            }
            // The like view stays unclickable until a result rebinds the count through
            // bindLikeCount or the request fails, so repeated taps cannot send overlapping requests.
            v.setClickable(false);
            // The tag is the Long that bindLikeCount stored.
            long thxcount = (Long) v.getTag();
            boolean isThxed = v.isSelected();
            Map<String, String> properties = new HashMap<>();
            properties.put("groupId", getPresenter().groupId);
            if (isThxed) {
                getPresenter().cancelFavourite(thxcount);
                WDUT.commitClickEvent("collect_shop_thx_cancel", properties);
            } else {
                getPresenter().addFavourite(thxcount);
                WDUT.commitClickEvent("collect_shop_thx", properties);
            }
        } else if (i == R.id.txt_follow) {

            if (!AuthorityManager.isLogin(getContext())) {
                LoginJumpUtil.openLoginPage(getContext());
                return;
            }

            // Clicks are disabled while the request runs, and the selection is flipped at once.
            // onGroupFollowChanged confirms the change, while onGroupFollowFailed reverts it.
            v.setClickable(false);

            boolean isFollowed = v.isSelected();
            final long followcount = (Long) v.getTag();
            Map<String, String> properties = new HashMap<>();
            properties.put("groupId", getPresenter().groupId);
            bindFollowState(!isFollowed);

            if (isFollowed) {
                getPresenter().unfollowGroup(followcount);
                WDUT.commitClickEvent("collect_shop_col_cancel", properties);
            } else {
                getPresenter().followGroup(followcount);
                WDUT.commitClickEvent("collect_shop_col", properties);
            }

        } else if (i == R.id.search_img) {
            WDUT.commitClickEvent("collect_search");
            Map<String, String> properties = new HashMap<>();
            properties.put("keyword", "");
            SearchHelper.SearchStatParams.fill(properties);
            WDBRoute.searchNew(getContext(), properties);
        }
    }

    //滚动到 建议
    private void scrollToSuggest() {
        if (adapter.getCount() <= 0) {
            return;
        }

        if (getPresenter().isOwnGroup()) {
            WeiSyveVanItemBean shops = (WeiSyveVanItemBean) adapter.getItem(adapter.getCount() - 1);
            if (shops.type != 100) {
                smoothScrollTo(adapter.findTipIndex());
            } else {
                onCollectShopSuggest(true);
            }
        } else {
            smoothScrollTo(adapter.findTipIndex() + 1);
        }
        WDUT.commitClickEvent("collect_shop_tosug");
    }

    //置顶
    private void topShop(String shopId) {
        getPresenter().pinShop(shopId);
        Map<String, String> properties = new HashMap<>(1);
        properties.put("shopId", shopId);
        WDUT.commitClickEvent("collect_shop_top", properties);
    }

    /**
     * Builds a new popup for the tapped shop. When the anchor is in the lower half of the screen,
     * the popup opens 222dp above it with a down-pointing background; on a 2000px screen with
     * density 3, a tap at y 1200 places it at y 534. Otherwise it drops down below the anchor. The
     * window is dimmed to 0.6 alpha and restored on dismiss.
     */
    @Override
    public void onAction(View v, WeiSyveVanItemBean shop) {
        View contentView = View.inflate(getContext(), R.layout.wdb_my_dialog_shop_edit, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View rootView = contentView.findViewById(R.id.root_view);
        int[] location = new int[2];
        int dropDownOffset = AppUtil.DensityUtil.dip2px(getContext(), 222);
        v.getLocationOnScreen(location);
        if (location[1] > AppUtil.getScreenHeight(getContext()) / 2) {
            contentView.setPadding(0, 0, AppUtil.DensityUtil.dip2px(getContext(), 13), AppUtil.DensityUtil.dip2px(getContext(), 2));
            rootView.setBackgroundResource(R.drawable.wdb_my_pop_window_down_bg);
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - dropDownOffset);
        } else {
            rootView.setBackgroundResource(R.drawable.wdb_my_pop_window_bg);
            contentView.setPadding(0, 0, AppUtil.DensityUtil.dip2px(getContext(), 13), 0);
            popupWindow.showAsDropDown(v, 0, 0);
        }
        rootView.setPadding(AppUtil.DensityUtil.dip2px(getContext(), 12), 0, AppUtil.DensityUtil.dip2px(getContext(), 12), AppUtil.DensityUtil.dip2px(getContext(), 2));
        final Window window = getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0.6f;
        window.setAttributes(layoutParams);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.alpha = 1f;
                window.setAttributes(layoutParams);
            }
        });

        View topView = contentView.findViewById(R.id.wdb_menu_top_shop);
        View dropView = contentView.findViewById(R.id.wdb_menu_drop_classify);
        View removeView = contentView.findViewById(R.id.wdb_menu_remove);
        TextView followView = (TextView) contentView.findViewById(R.id.wdb_menu_special_attentiont);
        TextView lookDynaView = (TextView) contentView.findViewById(R.id.wdb_menu_look_dynamic);

        // Labels reflect the current flags, and the onClick branches read the same flags to decide
        // between enabling and disabling.
        if (shop.specialCollect) {
            followView.setText("取消特别关注");
        } else {
            followView.setText("特别关注");
        }

        if (shop.feedShield) {
            lookDynaView.setText("取消屏蔽动态");
            lookDynaView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wdb_my_menu_collect_look_dynamic), null, null, null);
        } else {
            lookDynaView.setText("屏蔽动态");
            lookDynaView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wdb_my_menu_collect_cancel_dynamic), null, null, null);
        }

        topView.setTag(shop);
        dropView.setTag(shop);
        removeView.setTag(shop);
        followView.setTag(shop);//shopId
        lookDynaView.setTag(shop);
        topView.setOnClickListener(this);
        dropView.setOnClickListener(this);
        removeView.setOnClickListener(this);
        followView.setOnClickListener(this);
        lookDynaView.setOnClickListener(this);
    }

    /**
     * Requests the next page of suggested shops.
     */
    @Override
    public void onViewMore() {
        getPresenter().loadRecommendedShops(getPresenter().isOwnGroup());
    }

    /**
     * For the user's own group, or for pages after the first, the last item (the type 100 marker)
     * is removed before the presenter's suggestions are appended. Other users' groups get a new
     * type 100 marker when this is not the first page, and the user's own group ends with the
     * no-more footer.
     */
    @Override
    public void onCollectShopSuggest(boolean isFirstPage) {
        if (getPresenter().isOwnGroup()||getPresenter().page != 1) {
            adapter.getData().remove(adapter.getData().size()-1);
            adapter.notifyItemRemoved(adapter.getItemCount());
        }
        int index = adapter.getData().size();
        adapter.addData(getPresenter().recommendedShops);
        if (!getPresenter().isOwnGroup() && !isFirstPage) {
            addSpecialItem(100);
        }
        if (getPresenter().isOwnGroup()) {
            addNoMoreFooter();
        }

    }

    /**
     * SNAP_TO_START makes the smooth scroll stop with the target item aligned to the top edge.
     */
    private void smoothScrollTo(final int MAX_SCROLL_POSITION) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(this.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        LinearLayoutManager layoutManager = (LinearLayoutManager) ((ReportRecycleView) recyclerView.getContentView()).getLayoutManager();
        linearSmoothScroller.setTargetPosition(MAX_SCROLL_POSITION);
        layoutManager.startSmoothScroll(linearSmoothScroller);
    }

    /**
     * The title comes from the toolbar and the subtitle from the header description, with a fixed
     * fallback. The logo is the first shop's logo, or a fixed image when the list is empty, and
     * the presenter's share URL is used for the QR code.
     */
    @Override
    public void onShare(int shareType) {
        //分享内容
        String  title = titleText.getText().toString();
        String subTitle = null;
        if(headView!=null){
            TextView subTitleView = (TextView) headView.findViewById(R.id.layout_description);
            if (!TextUtils.isEmpty(subTitleView.getText())) {
                subTitle = subTitleView.getText().toString();
            }
        }
        if (TextUtils.isEmpty(subTitle)){
            subTitle = "好店不私藏";
        }

        List<WeiSyveVanItemBean> datas = (List<WeiSyveVanItemBean>) (List) adapter.getData();
        String logoUrl = (datas!=null && !datas.isEmpty()) ? datas.get(0).shopLogo:
        "https://cdn.example/images/default_shop_logo.png";
        String qrUrl = getPresenter().shareUrl;
        getPresenter().share(shareType,title,subTitle,logoUrl,qrUrl);
    }

    @Override
    public void onPullUpToRefresh() {
        getPresenter().loadShopList(101);
    }

    /**
     * Remembers the last offset used for the toolbar fade.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        int lastScrollOffset = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateTopBtn(recyclerView);
            updateRecommendBtn(recyclerView);
            boolean interceptEvent = false;
            int offset = recyclerView.computeVerticalScrollOffset();
            // A downward scroll whose offset did not grow is ignored for the fade; for example, dy
            // 5 with the offset staying at 300 keeps both the toolbar and lastScrollOffset
            // unchanged.
            if (!(dy > 0 && offset > lastScrollOffset) && dy > 0) {
                interceptEvent = true;
            }
            if (!interceptEvent) {
                lastScrollOffset = offset;
                changeToolbarAlpha(recyclerView, offset);
            }
        }
    }

    /**
     * Shows the jump-to-suggestions button while the last visible position is before tip index +
     * 1, i.e. before the suggestions come into view; with the tip at 12 and last visible at 10 it
     * shows. Its bottom margin grows from 40dp to 95dp when the back-to-top button is visible, so
     * the two do not overlap.
     */
    private void updateRecommendBtn(RecyclerView recyclerView) {
        if (recyclerView.getChildAt(0) == null || getPresenter().recommendedShops == null) {
            return;
        }

        int suggestFirstPos = adapter.findTipIndex();
        if (suggestFirstPos < 0) {
            return;
        }

        int lastVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        recommendBtn.setVisibility(lastVisiblePos < suggestFirstPos + 1 ? View.VISIBLE : View.GONE);
        if(recommendBtn.getVisibility() == View.VISIBLE){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recommendBtn.getLayoutParams();
            float bm = DestinyUtil.dpToPx(getContext(),40);
            if(refreshBtn.getVisibility() == View.VISIBLE){
                bm = DestinyUtil.dpToPx(getContext(),95);
            }
            layoutParams.setMargins(0,0, (int)DestinyUtil.dpToPx(getContext(),20),(int)bm);

        }
    }

    private void updateTopBtn(RecyclerView recyclerView) {

        View firstChild = recyclerView.getChildAt(0);
        if (firstChild == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int position = layoutManager.findFirstVisibleItemPosition();
        // Estimates the scrolled distance by assuming every row is as tall as the first visible
        // child. Position 20, height 300 and top -100 give 6100, which passes three screen heights
        // of 1920 (5760) and shows the button.
        int offsetY = -firstChild.getTop() + position * firstChild.getHeight();

        if (offsetY >= 3 * AppUtil.getScreenHeight(getContext())) {
            refreshBtn.setVisibility(View.VISIBLE);
        } else {
            refreshBtn.setVisibility(View.GONE);
        }
    }
    /**
     * Maps the scroll offset to alpha = offset / scrollThreshold. Up to 0.5, the white icons fade
     * out over a transparent bar; from 0.5 to 1, the dark icons and a white background fade in.
     * With a threshold of 525, offset 394 gives 0.75 and a background alpha of 0.5. Beyond 1 the
     * opaque toolbar is applied, and without a header nothing changes.
     */
    private void changeToolbarAlpha(RecyclerView recyclerView, int offset) {

        if(headView == null){
            return;
        }

        float alpha = (offset / (1.0F * scrollThreshold));
        Log.w("dyChangeToolbar","alpha:"+alpha+"offset："+offset);
        if(alpha <= 1){
            titleText.setVisibility(View.GONE);
            if( alpha <= 0.5){
                setToolbarAlpha(alpha, 0);
                statusBarView.setBackgroundColor(Color.TRANSPARENT);
                titleBar.setBackgroundColor(Color.TRANSPARENT);
                divideLine.setBackgroundColor(Color.TRANSPARENT);
                backImage.setImageResource(R.drawable.wdb_my_btn_white_back);

                searchImage.setImageResource(R.drawable.wdb_my_homepage_search_white);
                moreMenu.setImageResource(R.drawable.wdb_my_more_menu_items_init);
                menuText.setTextColor(Color.WHITE);
            }else{
                setToolbarAlpha(alpha, 1);
                backImage.setImageResource(R.drawable.wdb_my_btn_back);
                searchImage.setImageResource(R.drawable.wdb_my_homepage_search_gray);
                moreMenu.setImageResource(R.drawable.wdb_my_more_menu_items_scroll);
                titleBar.setBackgroundColor(ScrollUtils.getColorWithAlpha((alpha-0.5f)*2, Color.parseColor("#FFFFFF")));
                divideLine.setBackgroundColor(ScrollUtils.getColorWithAlpha((alpha-0.5f)*2, Color.parseColor("#EEEEEE")));
                menuText.setTextColor( ScrollUtils.getColorWithAlpha((alpha-0.5f)*2, Color.parseColor("#FF333333")));
                statusBarView.setBackgroundColor(ScrollUtils.getColorWithAlpha((alpha-0.5f)*2, Color.parseColor("#FFFFFF")));
            }
        }else{
            // Past the threshold the toolbar is set fully opaque, but only for a nonzero offset.
            if(offset !=0){
                resetToolbar();
            }
        }
    }

    /**
     * Opaque toolbar state: dark icons at full opacity, white bar, grey divider and visible title,
     * used for the default group, empty layouts and scrolls past the threshold.
     */
    private void resetToolbar(){
        backImage.setImageResource(R.drawable.wdb_my_btn_back);
        searchImage.setImageResource(R.drawable.wdb_my_homepage_search_gray);
        moreMenu.setImageResource(R.drawable.wdb_my_more_menu_items_scroll);
        backImage.setAlpha(1.0f);
        searchImage.setAlpha(1.0f);
        moreMenu.setAlpha(1.0f);
        menuText.setAlpha(1.0f);
        titleBar.setBackgroundColor(Color.WHITE);
        divideLine.setBackgroundColor(0XFFEEEEEE);
        titleText.setVisibility(View.VISIBLE);
        menuText.setTextColor(0xFF333333);
        statusBarView.setBackgroundColor(Color.TRANSPARENT);
    }
    /**
     * Order 0 fades icons from 1 to 0 as alpha goes from 0 to 0.5; order 1 fades them from 0 to 1
     * as alpha goes from 0.5 to 1. Alpha 0.25 gives 0.5 in the first range, and 0.75 gives 0.5 in
     * the second.
     */
    private void setToolbarAlpha(float alpha, int order){
        switch (order){
            case 0:
                backImage.setAlpha(1.0f - 2*alpha);
                searchImage.setAlpha(1.0f - 2*alpha);
                moreMenu.setAlpha(1.0f - 2*alpha);
                menuText.setAlpha(1.0f - 2*alpha);
                break;
            case 1:
                backImage.setAlpha(2 * (alpha - 0.5f));
                searchImage.setAlpha(2 * (alpha - 0.5f));
                moreMenu.setAlpha(2 * (alpha - 0.5f));
                menuText.setAlpha(2 * (alpha - 0.5f));
                break;
            default:
                break;
        }
    }



    /**
     * Handles local broadcasts from the classify screens. Removals only apply to the user's own
     * group. Updates copy the new name, privacy, description and image into the presenter, where
     * the edit dialog and share read them, and rebind the title or header.
     */
    private class ClassifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("remove_classify_success")) {
                String shopId = intent.getStringExtra("shopId");
                if (getPresenter().isOwnGroup()) {
                    removeShop(shopId);
                }
            } else if (action.equals("update_classify_success")) {
                String name = intent.getStringExtra("classifyName");
                String desc = intent.getStringExtra("classifyDescription");
                String imgUrl = intent.getStringExtra("classifyImage");
                String privacy = intent.getStringExtra("privacy");

                getPresenter().groupName = name;
                getPresenter().hide = privacy;
                getPresenter().groupRemark = desc;
                getPresenter().groupBackground = imgUrl;

                if (getPresenter().isDefaultGroup()) {
                    titleText.setText(name);
                } else {
                    bindGroupHead(desc, privacy, name, imgUrl);
                }
                // Passing false re-runs the own-group check that shows the manage text.
                updateMenuVisibility(false);
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Releases the receiver registered in onVisible and the messenger subscription, so no
        // callbacks reach the destroyed views.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(classifyReceiver);
        WDMessager.getInstance().unregister(this);
        super.onDestroyView();
    }

    /**
     * A shop uncollected from the shop page is removed from the list, but only when viewing the
     * user's own group.
     */
    @WDSubscribe(route = "shop_collect_from_Shop")
    public void onSyveVanEvent(WDMessage message) {
        if (!getPresenter().isOwnGroup()) {
            return;
        }

        SyveVanEvent value = (SyveVanEvent) message.getValue();
        if (!value.collected) {
            removeShop(value.shopId);
        }
    }

    @WDSubscribe(route = "platform_share_success")
    public void onPlatShareEvent(WDMessage message) {
        Log.e("SelfSyveVan", "event_platform_share_success");
        // The presenter records the share, and its result comes back through onShareCountAdded.
        getPresenter().addShareCount();
        LogUtil.getLogger().w("onPlatShareEvent:" + message.getValue());
    }
}
