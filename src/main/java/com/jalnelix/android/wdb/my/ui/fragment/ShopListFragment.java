/*
 * Shows the user's followed shops as cards under a row of five category tags, with a paged list of
 * recommended shops appended below them. reloadData picks the source: the "all" type calls
 * loadShopList plus the update-notice header, and any other type calls loadConditionShopList. A
 * first page shows at most ten cards plus a "more" placeholder and caches the full response, and
 * onMoreClick later splices the cached overflow in or fetches the next page. Each first page then
 * chains into loadRecommendShops, which pull-up keeps paging. Pull-down, a tag change and a
 * classify broadcast all reset the three page counters and both caches before reloading.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.DefaultShopCard;
import com.jalnelix.android.wdb.my.thor.model.collect.ItemCategory;
import com.jalnelix.android.wdb.my.thor.model.collect.NoticeBean;
import com.jalnelix.android.wdb.my.thor.model.collect.NoticeResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.thor.model.collect.RecommendShopResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanProduct;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopListResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;
import com.jalnelix.android.wdb.my.thor.request.BasePageRequest;
import com.jalnelix.android.wdb.my.thor.request.RecShopRequestV2;
import com.jalnelix.android.wdb.my.ui.adapter.ShopCardAdapter;
import com.jalnelix.android.wdb.my.ui.view.tag.TagAdapter;
import com.jalnelix.android.wdb.my.ui.view.tag.FlowTagLayout;
import com.jalnelix.android.wdb.my.ui.view.tag.TagSelectListener;
import com.jalnelix.android.wdb.my.util.GuessLikeUtil;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own retry, card-action and pull-to-refresh listener, so the loading layout, adapter
 * and recycler view all call back into these methods.
 */
public class ShopListFragment extends Fragment implements WDLoadingLayout.OnRetryListener, ShopCardAdapter.CardActionListener<ShopCard>, OnRefreshListener {

    /**
     * Bundle key for the tab type passed to newInstance; the sub-tab index uses the literal key
     * "subTabIndex" instead.
     */
    private static final String TAB_TYPE = "tabType";

    private String fragmentTabType;

    protected WDLoadingLayout loadingLayout;

    protected WdRecyclerView recyclerView;
    private ShopCardAdapter shopAdapter;
    /**
     * Page counters for the shop list, the condition list and the recommendations; each is 1-based
     * and increments after a successful response.
     */
    private int shopPage = 1;
    private int conditionPage = 1;
    private int recommendPage = 1;

    /**
     * Type of the selected tag, sent as the request type and used to choose the data source; it
     * starts as "all" and initTabLayout overwrites it from subTabIndex.
     */
    private String selectedType = "all";
    /**
     * Page size sent with every list and recommendation request.
     */
    int pageLimit = 15;
    TagAdapter tagAdapter;
    protected FlowTagLayout tagLayout;
    /**
     * Full first-page response of the "all" list, kept so onMoreClick can splice in the cards past
     * the first ten without a new request.
     */
    private ShopListResponse shopPageResponse;
    /**
     * Same cache as shopPageResponse, for lists of any other tag type.
     */
    private ShopListResponse conditionPageResponse;
    private ClassifyChangeReceiver classifyReceiver;
    /**
     * Index of the tag to select at start; it is clamped in onCreateView and again in
     * initTabLayout.
     */
    private int subTabIndex;

    /**
     * Stores both values in the fragment arguments so that onCreateView reads them back, including
     * after the fragment is recreated.
     */
    public static ShopListFragment newInstance(String tabType, int subTabIndex) {
        Bundle arguments = new Bundle();
        arguments.putString(TAB_TYPE, tabType);
        arguments.putInt("subTabIndex", subTabIndex);
        ShopListFragment fragment = new ShopListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            fragmentTabType = getArguments().getString(TAB_TYPE);
            subTabIndex = getArguments().getInt("subTabIndex");
        }
        // Limits the index to 0..4, the five positions that buildCategories creates; any other
        // value falls back to the first tag.
        if (subTabIndex < 0 || subTabIndex > 4) {
            subTabIndex = 0;
        }
        View rootView = inflater.inflate(R.layout.wdb_my_fragment_shop_list, null);
        // Listens for two local actions; ClassifyChangeReceiver responds to either one with a full
        // refresh.
        IntentFilter filter = new IntentFilter("delete_classify_success");
        filter.addAction("new_classify_success");
        classifyReceiver = new ClassifyChangeReceiver();
        // Registered each time a view is created and unregistered in onDestroyView, so
        // registration follows the view lifecycle, not the fragment instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(classifyReceiver, filter);
        // The fragment instance can outlive its view, so the counters are reset here so that a
        // recreated view starts from page 1 again.
        shopPage = 1;
        conditionPage = 1;
        recommendPage = 1;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.getLogger().d("onViewCreated:" + fragmentTabType + "--" + selectedType);
        tagLayout = (FlowTagLayout) view.findViewById(R.id.tag_layout);
        recyclerView = (WdRecyclerView) view.findViewById(R.id.ptr_recycler_view);
        loadingLayout = (WDLoadingLayout) view.findViewById(R.id.loading_view);
        loadingLayout.setOnRetryListener(this);

        // Has to run before the adapter is built, because it sets selectedType from subTabIndex
        // and that value goes into the ShopCardAdapter constructor below.
        initTabLayout();
        shopAdapter = new ShopCardAdapter(Integer.parseInt("1"), selectedType);
        // BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        shopAdapter.setNeedFullSpanInStaggeredGrid(true);
        shopAdapter.setListener(this);
        recyclerView.setAdapter(shopAdapter);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        recyclerView.removeDefaultItemDecoration();
        // 曝光上报埋点
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            // Called with an inclusive range of adapter positions that became visible; each
            // position is reported by its data type, and types not listed here are skipped.
            @Override
            public void triggerReport(int start, int end) {
                if (shopAdapter == null) return;
                for (int i = start; i <= end; i++) {
                    // An exception at any one position, for example an index past the end of
                    // getData, is swallowed so the remaining positions in the range still report.
                    try {
                        Object obj = shopAdapter.getData().get(i);
                        if (obj != null && obj instanceof RecommendItemModelV2) {
                            GuessLikeUtil.commitExposure((RecommendItemModelV2) obj, i);
                        } else if (obj != null && obj instanceof RecentShop) {
                            RecentShop shopCardBean = (RecentShop) obj;
                            String tabName = getTabName(selectedType);
                            String bubble = "0";
                            // Position 1 is marked with bubble "1" while the saved preference is
                            // true, and it reads as true when the key has never been stored.
                            if (i == 1 && FileUtil.loadBoolean(getActivity(), "wdb_my_shop_tip_", true)) {
                                bubble = "1";
                            }
                            HashMap<String, String> utParams = new HashMap<>();
                            utParams.put("shopId", shopCardBean.baseShop.shopId);
                            utParams.put("tabName", tabName);
                            utParams.put("positionIndex", i + "");
                            utParams.put("adsk", shopCardBean.baseShop.adsk);
                            utParams.put("adContent", "0");
                            utParams.put("bubble", bubble);
                            WDUT.trackExposure(utParams, WDUT.getCurPage(), "collect_group");
                        } else if (obj != null && obj instanceof RecommendShopResponse.ShopItemListBean) {
                            RecommendShopResponse.ShopItemListBean shopListItemBeanV2 = (RecommendShopResponse.ShopItemListBean) obj;
                            String tabName = getTabName(selectedType);
                            String bubble = "0";
                            if (i == 1 && FileUtil.loadBoolean(getActivity(), "wdb_my_shop_tip_", true)) {
                                bubble = "1";
                            }
                            HashMap<String, String> utParams = new HashMap<>();
                            utParams.put("shopId", shopListItemBeanV2.shopId);
                            utParams.put("tabName", tabName);
                            utParams.put("positionIndex", i + "");
                            utParams.put("adsk", shopListItemBeanV2.adsk);
                            utParams.put("spoor", shopListItemBeanV2.spoor);
                            utParams.put("adContent", "0");
                            utParams.put("cardType", "guesslike");
                            utParams.put("bubble", bubble);
                            // Joins the hot-sale item ids with "_" and trims the trailing
                            // separator, so ids 11 and 12 give "11_12" and an empty list gives "".
                            StringBuilder itemsSb = new StringBuilder();
                            for (SyveVanProduct syveVanProductModel : shopListItemBeanV2.hotSaleItems) {
                                itemsSb.append(syveVanProductModel.itemId).append("_");
                            }
                            if (itemsSb.length() > 0) {
                                itemsSb.delete(itemsSb.length() - 1, itemsSb.length());
                            }
                            utParams.put("itemId", itemsSb.toString());
                            WDUT.trackExposure(utParams, WDUT.getCurPage(), "guessYouLike");
                        } else if (obj != null && obj instanceof WeiSyveVanItemBean) {
                            WeiSyveVanItemBean syveVanItemBean = (WeiSyveVanItemBean) obj;
                            HashMap<String, String> utParams = new HashMap<>(6);
                            utParams.put("shopId", syveVanItemBean.shopId);
                            utParams.put("spoor", syveVanItemBean.spoor);
                            utParams.put("positionIndex", i + "");
                            utParams.put("adsk", syveVanItemBean.adsk);
                            // Unlike the other shop types, this one sends a fixed tabName of "1"
                            // and sets adContent from isAdShop, not a constant "0".
                            utParams.put("tabName", "1");
                            StringBuilder itemsSb = new StringBuilder();
                            for (SyveVanProduct syveVanProductModel : syveVanItemBean.hotSaleItems) {
                                itemsSb.append(syveVanProductModel.itemId).append("_");
                            }
                            if (itemsSb.length() > 0) {
                                itemsSb.delete(itemsSb.length() - 1, itemsSb.length());
                            }
                            utParams.put("itemId", itemsSb.toString());
                            utParams.put("adContent", syveVanItemBean.isAdShop ? "1" : "0");
                            WDUT.trackExposure(utParams, WDUT.getCurPage(), "collect_group");
                        }
                    } catch (Throwable e) {

                    }
                }
            }
        });
        // Starts the first load for the tag that initTabLayout selected.
        reloadData();
    }

    /**
     * Looks up the display name of the category whose type equals selectedType; it returns "" when
     * the adapter has no items or no type matches.
     */
    private String getTabName(String selectedType) {
        String tabName = "";
        if (tagAdapter != null && tagAdapter.getItems() != null && tagAdapter.getItems().size() > 0) {
            for (ItemCategory itemCategory : tagAdapter.getItems()) {
                if (selectedType.equals(itemCategory.type)) {
                    tabName = itemCategory.name;
                    break;
                }
            }
        }
        return tabName;
    }

    /**
     * Asks the service for the shops-with-new-items notice; a failure is ignored, and a null
     * result adds no header.
     */
    private void loadShopUpdateNotice() {
        ThorLifecycleCallback<NoticeResponse> noticeCallback = new ThorLifecycleCallback<NoticeResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, NoticeResponse obj) {
                onResponse(thorStatus, obj);
            }

            public void onResponse(ThorStatus thorStatus, NoticeResponse result) {
                if (result == null) {
                    return;
                }
                showUpdateNotice(result);
            }

            @Override
            public void onFailureWithLifecycle(ThorException exception) {
            }
        };

        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.shopUpdateNotice(noticeCallback);
    }

    /**
     * Builds a tappable header that opens the follow page, with a shop count and up to three
     * overlapping shop logos; nothing is shown when shopList is null or empty.
     */
    private void showUpdateNotice(NoticeResponse noticeResponse) {
        List<NoticeBean> icons = noticeResponse.shopList;
        View updateNoticeView = View.inflate(getContext(), R.layout.wdb_my_view_update_notice, null);
        RelativeLayout llNotice = updateNoticeView.findViewById(R.id.ll_notice);
        FrameLayout flNoticeIcons = updateNoticeView.findViewById(R.id.fl_ic);
        TextView tvUpdateNotice = updateNoticeView.findViewById(R.id.tv_shop_num);
        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.trackClickEvent("total_new");
                Nav.from(v.getContext()).toUri("weidianbuyer://wdb/follow?groupId=0&tabId=1");
            }
        });

        if (icons != null && !icons.isEmpty()) {
            int shopNum = noticeResponse.number;
            // Counts above 99 are capped in the text, so 150 is shown as "99+" and 42 as "42".
            String numStr = shopNum > 99 ? "99+" : shopNum + "";
            tvUpdateNotice.setText(String.format("%s家店铺正在上新", numStr));

            if (icons == null || icons.size() == 0) {
                return;
            }
            // Shows at most three logos: five icons give 3, and two icons give 2.
            int maxShowSize = 3;
            if (icons.size() <= 3) {
                maxShowSize = icons.size();
            }
            //圆角半径
            int space = AppUtil.DensityUtil.dip2px(getContext(), 12);
            //图标尺寸
            int icSize = AppUtil.DensityUtil.dip2px(getContext(), 24);
            //图标重叠尺寸
            int overlap = AppUtil.DensityUtil.dip2px(getContext(), 18);
            for (int i = 0; i < maxShowSize; i++) {
                NoticeBean iconBean = icons.get(i);
                WdImageView imageView = new WdImageView(getContext());
                imageView.load(iconBean.getShopLogo());
                imageView.setCornersRadius(space, space, space, space);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(icSize, icSize);
                // Each 24dp logo is placed 18dp to the right of the previous one, so neighbours
                // overlap by 6dp, at left offsets of 0, 18 and 36dp.
                params.leftMargin = i * overlap;
                imageView.setLayoutParams(params);
                flNoticeIcons.addView(imageView);
            }
            WDUT.trackExposure(new HashMap<String, String>(), WDUT.getCurPage(), "total_new");
            // Removes every existing header, including the divider that reloadData added, so only
            // the notice view stays on top.
            recyclerView.removeAllHeadView();
            recyclerView.addHeaderView(updateNoticeView);

        }
    }

    /**
     * Fills the tag row from buildCategories, selects the tag at subTabIndex and wires tag taps to
     * a full reload of that category.
     */
    private void initTabLayout() {
        tagAdapter = new TagAdapter(getActivity(), subTabIndex);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setTagCheckedMode(1);
        tagLayout.setOnTagSelectListener(new TagSelectListener() {

            @Override
            public void onTagSelected(FlowTagLayout parent, List<Integer> selectedList) {
                // Sets every tag title to the normal typeface, then bolds only the first selected
                // index, so exactly one title is bold afterwards.
                if (selectedList != null && !selectedList.isEmpty()) {
                    for (int i = 0; i < tagLayout.getChildCount(); i++) {
                        TextView tvTag = (TextView) tagLayout.getChildAt(i).findViewById(R.id.tag_title);
                        tvTag.setTypeface(FontUtils.getNormalFontTypeFace());
                    }
                    int selectedIndex = selectedList.get(0);
                    View selectTagView = tagLayout.getChildAt(selectedIndex);
                    TextView tvTagTitle = (TextView) selectTagView.findViewById(R.id.tag_title);
                    tvTagTitle.setTypeface(FontUtils.getBoldFontTypeFace());
                    // Only tag views carrying an ItemCategory tag change the data; a selection on
                    // any other view only restyles the titles.
                    if (selectTagView.getTag() instanceof ItemCategory) {
                        ItemCategory category = (ItemCategory) selectTagView.getTag();
                        selectedType = category.type;
                        // The null checks let this callback run even before onViewCreated has
                        // assigned the adapter.
                        if (shopAdapter != null) {
                            shopAdapter.setTabType(selectedType);
                        }
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                        // Resets every counter and cache and reloads, so switching tags never
                        // mixes pages from two categories.
                        onPullDownToRefresh();

                        // A new map is created for the click event rather than reusing the one
                        // passed to appendPageProperty.
                        HashMap<String, String> params = new HashMap<>(1);
                        params.put("tabName", category.name);
                        WDUT.appendPageProperty(getActivity(), params);

                        params = new HashMap<>(1);
                        params.put("tabName", category.name);
                        WDUT.trackClickEvent("tab_name", params);
                    }
                }
            }
        });

        // The second clamp keeps get(subTabIndex) within the list that was built; with five
        // categories it agrees with the 0..4 range checked in onCreateView.
        List<ItemCategory> categories = buildCategories();
        if (subTabIndex < 0 || subTabIndex >= categories.size()) {
            subTabIndex = 0;
        }
        selectedType = categories.get(subTabIndex).type;
        tagAdapter.setItems(categories);
    }

    /**
     * Builds the five tags in a fixed order; the type strings are what the server and the rest of
     * this class compare against, and only the second tag is created with true.
     */
    private List<ItemCategory> buildCategories() {
        List<ItemCategory> categories = new ArrayList<>();
        categories.add(new ItemCategory("\u5168\u90e8", false, "all"));
        categories.add(new ItemCategory("\u7279\u522b\u5173\u6ce8", true, "special"));
        categories.add(new ItemCategory("\u6211\u5e38\u901b\u7684", false, "often"));
        categories.add(new ItemCategory("\u4e0a\u65b0", false, "new"));
        categories.add(new ItemCategory("\u6d3b\u52a8", false, "promotion"));
        return categories;
    }

    /**
     * Fetches one page of the list filtered by selectedType; page 1 replaces the adapter data, and
     * later pages are inserted before the "more" placeholder.
     */
    private void loadConditionShopList() {
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("page", conditionPage);
        params.put("limit", pageLimit);
        params.put("type", selectedType);
        // The full-screen loading view is used only for the first page; later pages load behind
        // the placeholder card.
        if (conditionPage == 1) {
            loadingLayout.showLoading();
        }
        ThorLifecycleCallback<ShopListResponse> callback = new ThorLifecycleCallback<ShopListResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, ShopListResponse obj) {
                onResponse(thorStatus, obj);
            }

            public void onResponse(ThorStatus thorStatus, ShopListResponse result) {
                // A fresh placeholder used only as a search key; indexOf relies on
                // DefaultShopCard's equals to find the placeholder already in the adapter.
                DefaultShopCard subCard = new DefaultShopCard();
                subCard.setCardType(ShopCard.TYPE_CARD_MORE);
                if (conditionPage == 1) {
                    loadingLayout.showNormal();
                    if (result != null && !isListEmpty(result.shopList)) {
                        final List<ShopCard> tmp = new ArrayList<>(result.shopList);
                        // -1 means "show everything". With 15 results on a page that is not the
                        // last, subSize is 10, so cards 0..9 and the placeholder are shown, and
                        // 10..14 wait in the cache for onMoreClick.
                        int subSize = -1;
                        if (!result.lastPage) {
                            int defaultCount = 10;
                            subSize = result.shopList.size() > defaultCount ? defaultCount : result.shopList.size();
                        }

                        // Cached before the view is filled so onMoreClick can later read the cards
                        // beyond the first ten.
                        ShopListFragment.this.conditionPageResponse = result;
                        if (subSize >= 0) {
                            final List<ShopCard> subList = tmp.subList(0, subSize);
                            subList.add(subCard);
                            shopAdapter.setNewData2(subList);
                        } else {
                            shopAdapter.setNewData2(tmp);
                        }
                    } else {
                        // A null or empty first page leaves only a refreshed adapter, and
                        // recommendations still load below it.
                        shopAdapter.refresh();
                    }
                    // The recommendation list is chained after the first page, so it always
                    // follows the followed-shop cards.
                    loadRecommendShops();
                } else {
                    if (result != null && result.shopList != null && !result.shopList.isEmpty()) {
                        // Inserts a later page just above the placeholder; if no placeholder is
                        // found, the cards are appended at the end instead.
                        int loadingCardIndex = shopAdapter.getData().indexOf(subCard);
                        if (loadingCardIndex >= 0) {
                            shopAdapter.loading = false;
                            shopAdapter.getData().addAll(loadingCardIndex, result.shopList);
                            shopAdapter.notifyItemRangeChanged(loadingCardIndex, shopAdapter.getCount() - loadingCardIndex);
                        } else {
                            shopAdapter.addData2(result.shopList);
                        }
                    }
                }
                // Incremented on every successful response, so a later onMoreClick reload requests
                // the next page.
                conditionPage++;
                // On the last page the placeholder is no longer needed and is removed if it is
                // still present.
                if (result != null && result.lastPage) {
                    int loadingCardIndex = shopAdapter.getData().indexOf(subCard);
                    if (loadingCardIndex >= 0) {
                        shopAdapter.remove(loadingCardIndex);
                    }
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException exception) {
                // Ends the refresh and auto-loading indicators and shows a failure toast; the page
                // counter is left unchanged, so the same page is requested next time.
                recyclerView.onRefreshComplete();
                if (conditionPage == 1) {
                    loadingLayout.showNormal();
                }
                ToastManager.appDefaultToast(getContext(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25,\u8bf7\u4e0a\u62c9\u5217\u8868\u91cd\u8bd5");
                recyclerView.onAutoLoadingFinish();
            }
        };
        ThorManager.getInstance().getService(AresService.class).conditionShopList(params, callback);
    }

    /**
     * Treats null and zero-size lists the same.
     */
    public boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Same flow as loadConditionShopList for the "all" tag, with its own counter and cache, and
     * with an inline error view when page 1 fails.
     */
    private void loadShopList() {
        BasePageRequest params = new BasePageRequest();
        params.setPage(shopPage);
        params.setLimit(pageLimit);

        // Clearing the cache at page 1 stops onMoreClick from splicing in cards from an earlier
        // response while this request is pending.
        if (shopPage == 1) {
            loadingLayout.showLoading();
            shopPageResponse = null;
        }
        ThorLifecycleCallback<ShopListResponse> callback = new ThorLifecycleCallback<ShopListResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, ShopListResponse obj) {
                onResponse(thorStatus, obj);
            }

            public void onResponse(ThorStatus thorStatus, ShopListResponse result) {
                // Ends the pull-down indicator whatever the response holds.
                recyclerView.onRefreshComplete();
                DefaultShopCard subCard = new DefaultShopCard();
                subCard.setCardType(ShopCard.TYPE_CARD_MORE);
                if (shopPage == 1) {
                    loadingLayout.showNormal();
                    // An empty first page only refreshes the adapter; dataList is then never
                    // applied, so the adapter keeps its current data.
                    if (result == null || isListEmpty(result.shopList)) {
                        shopAdapter.refresh();
                    }
                    // Collects the first ten cards plus the placeholder, or every card on the last
                    // page, before a single setNewData2 call.
                    List<ShopCard> dataList = new ArrayList<>();
                    if (result != null && result.shopList != null && !result.shopList.isEmpty()) {
                        final List<ShopCard> tmp = new ArrayList<>(result.shopList);
                        int subSize = -1;
                        if (!result.lastPage) {
                            int defaultCount = 10;
                            subSize = result.shopList.size() > defaultCount ? defaultCount : result.shopList.size();
                        }
                        ShopListFragment.this.shopPageResponse = result;
                        if (subSize >= 0) {
                            final List<ShopCard> subList = tmp.subList(0, subSize);
                            subList.add(subCard);
                            dataList.addAll(subList);
                        } else {
                            dataList.addAll(tmp);
                        }
                        shopAdapter.setNewData2(dataList);
                    }
                    // Recommendations are requested after every first page, even an empty one.
                    loadRecommendShops();
                } else {
                    if (result != null && result.shopList != null && !result.shopList.isEmpty()) {
                        int loadingCardIndex = shopAdapter.getData().indexOf(subCard);
                        if (loadingCardIndex >= 0) {
                            shopAdapter.loading = false;
                            shopAdapter.getData().addAll(loadingCardIndex, result.shopList);
                            shopAdapter.notifyItemRangeChanged(loadingCardIndex, shopAdapter.getCount() - loadingCardIndex);
                        } else {
                            shopAdapter.addData2(result.shopList);
                        }
                    }
                }
                // Incremented even when result is null, so a second tap on "more" asks for the
                // following page.
                shopPage++;
                if (result != null && result.lastPage) {
                    int loadingCardIndex = shopAdapter.getData().indexOf(subCard);
                    if (loadingCardIndex >= 0) {
                        shopAdapter.remove(loadingCardIndex);
                    }
                }
            }

            // Page 1 failures replace the footer with an inline error view that has its own retry;
            // later pages only show a toast.
            @Override
            public void onFailureWithLifecycle(ThorException exception) {
                recyclerView.onRefreshComplete();
                if (shopPage == 1) {
                    loadingLayout.showNormal();
                    WDLoadingLayout errorView = new WDLoadingLayout(getContext());
                    // Network errors use the configured network hint; any other failure shows the
                    // description from the exception.
                    if (exception.isNetworkError()) {
                        errorView.showError(EmptyViewConfig.getConfig().networkErrorHint);
                    } else {
                        errorView.showError(exception.getDescription());
                    }
                    errorView.setPadding(0, 100, 0, 0);
                    // Retry clears that error footer first so it is not stacked with the next
                    // footer.
                    errorView.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
                        @Override
                        public void onRetry(Object object) {
                            recyclerView.removeAllFooterView();
                            reloadData();
                        }
                    });
                    recyclerView.removeAllFooterView();
                    recyclerView.addFooterView(errorView);
                } else {
                    ToastManager.appDefaultToast(getContext(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                }
            }
        };
        ThorManager.getInstance().getService(AresService.class).shopList(params, callback);
    }

    /**
     * Rebuilds the header row as a single divider, then loads from the current page counters;
     * callers reset those counters first when they want page 1.
     */
    private void reloadData() {
        recyclerView.removeAllHeadView();
        // 顶部分割线
        View line = View.inflate(getContext(), R.layout.wdb_my_view_divider, null);
        // Inserted at position 0 so the divider stays above any notice header added later.
        recyclerView.addHeaderView(line, 0);
        // Only the "all" tag loads the unfiltered list and the update notice; every other type
        // uses the condition list.
        if (this.selectedType.equals("all")) {
            loadShopList();
            loadShopUpdateNotice();
        } else {
            loadConditionShopList();
        }
    }


    /**
     * Full reset: every page counter back to 1, both caches cleared and footers removed, including
     * the bottom marker and error view, before reloading.
     */
    @Override
    public void onPullDownToRefresh() {
        shopPage = 1;
        conditionPage = 1;
        recommendPage = 1;
        shopPageResponse = null;
        conditionPageResponse = null;
        recyclerView.removeAllFooterView();
        // Auto-loading may have been paused by showRecommendShops, so it is reopened here.
        recyclerView.reopenPullUp();
        reloadData();
    }

    /**
     * Pull-up only pages the recommendations; the followed-shop list grows through the "more"
     * placeholder instead.
     */
    @Override
    public void onPullUpToRefresh() {
        loadRecommendShops();
    }

    @Override
    public void onRetry(Object object) {
        reloadData();
    }

    /**
     * Expands the list at the tapped placeholder, either from the cached first page or by fetching
     * the next page through reloadData.
     */
    @Override
    public void onMoreClick(ShopCard card, View view) {
        if (isDetached()) return;

        WDUT.trackClickEvent("view_more");//查看更多
        // Taps on a card not present in the adapter data are ignored by both branches.
        int index = shopAdapter.getData().indexOf(card);
        // Type-22 placeholders on the "all" tag draw on the shop-list cache. Any other card draws
        // on the condition-list cache.
        if (card.getCardType() == ShopCard.TYPE_CARD_MORE && "all".equals(selectedType)) {
            if (index >= 0 && index < shopAdapter.getData().size()) {
                int cardSize = 0;
                if (shopPageResponse != null && shopPageResponse.shopList != null) {
                    cardSize = shopPageResponse.shopList.size();
                }
                // Cached overflow is spliced in once. With 15 cached results the placeholder sits
                // at index 10. The first tap passes (15 > 10) and inserts items 10..14, pushing
                // the placeholder to index 15. The second tap fails (15 > 15) and calls
                // reloadData; shopPage is still past 1, so loadShopList fetches the next page and
                // inserts it before the placeholder.
                if (shopPageResponse != null && shopPageResponse.shopList != null && cardSize > index && shopPageResponse.shopList.size() > 10) {
                    shopAdapter.getData().addAll(index, shopPageResponse.shopList.subList(10, shopPageResponse.shopList.size()));
                    shopAdapter.notifyItemRangeChanged(index, shopAdapter.getCount() - index);
                    refreshLoadMoreCard();
                } else {
                    reloadData();
                }
            }
        } else {
            // Any other tag: the condition cache is spliced in from position 10 onward whenever it
            // holds more cards than the tapped index.
            if (index >= 0 && index < shopAdapter.getData().size()) {
                int cardSize = 0;
                if (conditionPageResponse != null && conditionPageResponse.shopList != null) {
                    cardSize = conditionPageResponse.shopList.size();
                }
                // With 15 cached results and the placeholder at 10, the cards 10..14 are inserted
                // before it, moving the placeholder to 15, so the next tap falls through to
                // reloadData.
                if (conditionPageResponse != null && conditionPageResponse.shopList != null && cardSize > index) {
                    shopAdapter.getData().addAll(index, conditionPageResponse.shopList.subList(10, conditionPageResponse.shopList.size()));
                    shopAdapter.notifyItemRangeChanged(index, shopAdapter.getCount() - index);
                    refreshLoadMoreCard();
                } else {
                    reloadData();
                }
            }
        }

    }

    /**
     * Unregisters the receiver that onCreateView registered for this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (classifyReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(classifyReceiver);
        }
    }

    /**
     * Requests recommendations for the current recommendPage and selectedType; the results are
     * appended after everything already in the adapter.
     */
    private void loadRecommendShops() {
        final RecShopRequestV2 request = new RecShopRequestV2();
        request.page = recommendPage;
        request.limit = pageLimit;
        request.type = this.selectedType;

        ThorLifecycleCallback<RecommendShopResponse> callback = new ThorLifecycleCallback<RecommendShopResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, RecommendShopResponse obj) {
                onResponse(thorStatus, obj);
            }

            public void onResponse(ThorStatus thorStatus, RecommendShopResponse result) {
                showRecommendShops(result);
            }

            // A failure stops the refresh indicator and shows the exception description;
            // recommendPage is left as it was.
            @Override
            public void onFailureWithLifecycle(ThorException exception) {
                recyclerView.onRefreshComplete();
                ToastManager.appDefaultToast(getContext(), exception.getDescription());
            }
        };
        ThorManager.getInstance().getService(AresService.class).recommendShopV2(request, callback);
    }

    /**
     * Appends a page of recommendations, adding a divider card and a title card in front of the
     * first page, and pauses auto-loading when the server reports the last page or an empty page.
     */
    private void showRecommendShops(RecommendShopResponse recommendShop) {
        recyclerView.onRefreshComplete();
        // Clears any pending loading state on the placeholder, since this call follows every
        // first-page load.
        refreshLoadMoreCard();
        if (recommendShop != null && recommendShop.shopItemList != null && !recommendShop.shopItemList.isEmpty()) {
            // The divider and title cards are added only for page 1, so later pages continue
            // straight below them.
            if (recommendPage == 1) {
                DefaultShopCard splitLine = new DefaultShopCard();
                splitLine.setCardType(ShopCard.TYPE_CARD_RECENT_DIVI);
                DefaultShopCard titleCard = new DefaultShopCard();
                titleCard.setCardType(ShopCard.TYPE_CARD_RECOMMEND_TITLE);
                this.shopAdapter.add(this.shopAdapter.getData().size(), splitLine);
                this.shopAdapter.add(this.shopAdapter.getData().size(), titleCard);
            }
            this.shopAdapter.addData2(recommendShop.shopItemList);
            recommendPage++;
            // On the last page, auto-loading is paused and a centred "~ 到底了 ~" text is added as
            // the footer; onPullDownToRefresh removes it again.
            if (recommendShop.lastPage) {
                recyclerView.pauseAutoLoading();
                TextView tvBottom = new TextView(getContext());
                tvBottom.setText("~ 到底了 ~");
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                tvBottom.setLayoutParams(layoutParams);
                tvBottom.setGravity(Gravity.CENTER);
                tvBottom.setTextSize(12);
                int padding = DensityUtils.dip2px(getContext(), 15);
                tvBottom.setPadding(0, padding, 0, padding);
                tvBottom.setTextColor(0xFF9E9E9E);
                recyclerView.addFooterView(tvBottom);
                pauseLoading();
            } else {
                // More pages remain, so the auto-loading indicator is reset, ready for the next
                // pull-up.
                recyclerView.onAutoLoadingFinish();
            }
        } else {
            // Null or empty results also pause auto-loading, so an empty page does not trigger
            // another request.
            pauseLoading();
        }
    }

    public void pauseLoading() {
        recyclerView.pauseAutoLoading();
    }

    /**
     * Does nothing unless the adapter's loading flag is set; otherwise it clears the flag and
     * rebinds the placeholder row if one is present.
     */
    private void refreshLoadMoreCard() {
        if (!shopAdapter.loading) {
            return;
        }
        shopAdapter.loading = false;
        final DefaultShopCard subCard = new DefaultShopCard();
        subCard.setCardType(ShopCard.TYPE_CARD_MORE);
        // Uses the same equals-based lookup as the loaders, with a fresh placeholder as the key.
        int index = shopAdapter.getData().indexOf(subCard);
        if (index > -1) {
            shopAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Refreshes the list when a classify item is created or deleted.
     */
    private final class ClassifyChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("delete_classify_success".equals(action) || "new_classify_success".equals(action)) {
                if (recyclerView != null) {
                    // Headers and footers are removed before the refresh; onPullDownToRefresh
                    // alone clears only the footers, and reloadData then rebuilds the divider
                    // header.
                    recyclerView.removeAllHeadView();
                    recyclerView.removeAllFooterView();
                }
                onPullDownToRefresh();
            }
        }
    }
}
