/*
 * Shows the signed-in user's followed accounts under two filter tags, all and special, and appends
 * a paged list of recommended shops below them. Each load goes through loadTabData, which picks
 * the follow loader from selectedType. A first follow page shows at most ten follow cards plus a
 * more card, caches the whole response, then chains into loadRecommendShops. Later follow pages
 * come from the more card, while pull-up only pages recommendations. Page counters, cached
 * responses and the adapter's loading flag are shared by these callbacks, and pull-down, tag
 * changes and classify broadcasts reload through onPullDownToRefresh.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.DefaultShopCard;
import com.jalnelix.android.wdb.my.thor.model.collect.FollowUserModel;
import com.jalnelix.android.wdb.my.thor.model.collect.FollowUsersResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ItemCategory;
import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.thor.model.collect.RecommendShopResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanProduct;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;
import com.jalnelix.android.wdb.my.thor.request.RecShopRequestV2;
import com.jalnelix.android.wdb.my.ui.adapter.ShopCardAdapter;
import com.jalnelix.android.wdb.my.ui.view.tag.FlowTagLayout;
import com.jalnelix.android.wdb.my.ui.view.tag.TagSelectListener;
import com.jalnelix.android.wdb.my.ui.view.tag.TagAdapter;
import com.jalnelix.android.wdb.my.util.GuessLikeUtil;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own retry, card-action and refresh listener, so the loading layout, the adapter and
 * the pull-to-refresh view all call back into the methods below.
 */
public class PersonListFragment extends Fragment implements WDLoadingLayout.OnRetryListener, ShopCardAdapter.CardActionListener<ShopCard>, OnRefreshListener {

    /**
     * Holds the category tags; getCategoryName reads its items to turn a type into a tab name for
     * tracking.
     */
    TagAdapter tagAdapter;
    protected FlowTagLayout tagLayout;
    /**
     * Index of the tag to select first, taken from the arguments and clamped to 0 in
     * setupTagLayout when out of range.
     */
    private int subTabIndex;
    private String tabType;
    private ShopCardAdapter shopAdapter;
    protected WDLoadingLayout loadingLayout;
    /**
     * Page counters are 1-based; each loader treats page 1 as a fresh list and advances its
     * counter after a successful response, and onPullDownToRefresh resets all three.
     */
    private int followPage = 1;
    private int specialPage = 1;
    private int recommendPage = 1;
    /**
     * Holds one of the types built in buildCategories; it picks the follow loader, the
     * recommendation filter and the cache used when the more card expands.
     */
    private String selectedType = "all";
    protected WdRecyclerView recyclerView;
    /**
     * Sent as the limit on every follow and recommendation request.
     */
    int pageSize = 15;
    /**
     * First-page follow responses, kept so the more card can insert the items beyond the first ten
     * without a new request; cleared on refresh.
     */
    private FollowUsersResponse allFollowResponse;
    private FollowUsersResponse specialFollowResponse;
    /**
     * Registered in onCreateView and unregistered in onDestroyView.
     */
    private ClassifyChangeReceiver classifyReceiver;

    /**
     * Stores both values in the argument bundle, which onCreateView reads back.
     */
    public static PersonListFragment newInstance(String tabType, int subTabIndex) {
        Bundle args = new Bundle();
        args.putString("tabType", tabType);
        args.putInt("subTabIndex", subTabIndex);
        PersonListFragment fragment = new PersonListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments tabType stays null and subTabIndex stays 0, which selects the first
        // category.
        if (getArguments() != null) {
            this.tabType = getArguments().getString("tabType");
            this.subTabIndex = getArguments().getInt("subTabIndex");
        }
        View view = inflater.inflate(R.layout.wdb_my_fragment_shop_list, null);

        // Listens for both classify actions on the local broadcast bus; the receiver reloads the
        // list on either.
        IntentFilter intentFilter = new IntentFilter("delete_classify_success");
        intentFilter.addAction("new_classify_success");
        classifyReceiver = new ClassifyChangeReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(classifyReceiver, intentFilter);

        // Resets paging each time the view is created, since these fields belong to the fragment
        // and outlive its view.
        followPage = 1;
        specialPage = 1;
        recommendPage = 1;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.getLogger().d("onViewCreated:" + tabType + "--" + selectedType);
        tagLayout = view.findViewById(R.id.tag_layout);
        recyclerView = view.findViewById(R.id.ptr_recycler_view);
        loadingLayout = view.findViewById(R.id.loading_view);
        loadingLayout.setOnRetryListener(this);
        // Runs before the adapter is built so selectedType already holds the type of the clamped
        // subTabIndex when it is passed to ShopCardAdapter.
        setupTagLayout();

        shopAdapter = new ShopCardAdapter(Integer.parseInt("0"), selectedType);
        shopAdapter.setNeedFullSpanInStaggeredGrid(true);
        shopAdapter.setListener(this);
        recyclerView.setAdapter(shopAdapter);
        recyclerView.setOnRefreshListener(this);
        // BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
        // onPullUpToRefresh.
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        recyclerView.removeDefaultItemDecoration();
        // Reports exposure for a range of adapter positions, choosing the event name and fields by
        // the item's class.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int startIndex, int endIndex) {
                if (shopAdapter == null) {
                    return;
                }
                // endIndex is inclusive, so a range of 3 to 5 reports three items.
                for (int i = startIndex; i <= endIndex; i++) {
                    try {
                        // A failure at one position, such as an index past the data or a missing
                        // nested field, is swallowed by the catch below so the rest of the range
                        // is still reported.
                        Object obj = shopAdapter.getData().get(i);
                        if (obj != null && obj instanceof RecommendItemModelV2) {
                            GuessLikeUtil.commitExposure((RecommendItemModelV2) obj, i);
                        } else if (obj != null && obj instanceof RecentShop) {
                            RecentShop shop = (RecentShop) obj;
                            String tabName = getCategoryName(selectedType);
                            // The bubble flag is 1 only for position 1 while the stored
                            // wdb_my_shop_tip_ preference is true, which is its default; every
                            // other position sends 0.
                            String bubble = i == 1 && FileUtil.loadBoolean(getActivity(), "wdb_my_shop_tip_", true) ? "1" : "0";
                            Map<String, String> param = new HashMap<>();
                            param.put("shopId", shop.baseShop.shopId);
                            param.put("tabName", tabName);
                            param.put("positionIndex", "" + i);
                            param.put("adsk", shop.baseShop.adsk);
                            param.put("adContent", "0");
                            param.put("bubble", bubble);
                            WDUT.trackExposure(param, WDUT.getCurPage(), "collect_group");
                        } else if (obj != null && obj instanceof RecommendShopResponse.ShopItemListBean) {
                            RecommendShopResponse.ShopItemListBean shop = (RecommendShopResponse.ShopItemListBean) obj;
                            String tabName = getCategoryName(selectedType);
                            String bubble = i == 1 && FileUtil.loadBoolean(getActivity(), "wdb_my_shop_tip_", true) ? "1" : "0";
                            Map<String, String> param = new HashMap<>();
                            param.put("shopId", shop.shopId);
                            param.put("tabName", tabName);
                            param.put("positionIndex", "" + i);
                            param.put("adsk", shop.adsk);
                            param.put("spoor", shop.spoor);
                            param.put("adContent", "0");
                            param.put("cardType", "guesslike");
                            param.put("bubble", bubble);
                            WDUT.trackExposure(param, WDUT.getCurPage(), "guessYouLike");
                        } else if (obj != null && obj instanceof WeiSyveVanItemBean) {
                            WeiSyveVanItemBean shop = (WeiSyveVanItemBean) obj;
                            Map<String, String> argMaps = new HashMap<>(6);
                            argMaps.put("shopId", shop.shopId);
                            argMaps.put("spoor", shop.spoor);
                            argMaps.put("positionIndex", "" + i);
                            argMaps.put("adsk", shop.adsk);
                            // This card class reports a fixed tab name of 1 instead of looking up
                            // the selected category.
                            argMaps.put("tabName", "1");
                            // Joins hot-sale item ids with underscores, then drops the trailing
                            // one: ids 11 and 22 give 11_22_ and then 11_22, and no items give an
                            // empty string.
                            StringBuilder builder = new StringBuilder();
                            for (SyveVanProduct syveVanProduct : shop.hotSaleItems) {
                                builder.append(syveVanProduct.itemId);
                                builder.append("_");
                            }
                            String product = "";
                            if (builder.length() > 0) {
                                product = builder.substring(0, builder.length() - 1);
                            }
                            argMaps.put("itemId", product);
                            argMaps.put("adContent", shop.isAdShop ? "1" : "0");
                            WDUT.trackExposure(argMaps, WDUT.getCurPage(), "collect_group");
                        } else if (obj != null && obj instanceof FollowUserModel) {
                            FollowUserModel model = (FollowUserModel) obj;
                            String tabName = getCategoryName(selectedType);
                            Map<String, String> argMaps = new HashMap<>(6);
                            argMaps.put("authorId", model.feed.userId);
                            argMaps.put("positionIndex", "" + i);
                            argMaps.put("tabName", tabName);
                            StringBuilder builder = new StringBuilder();
                            WDUT.trackExposure(argMaps, WDUT.getCurPage(), "userFeedCard");
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
        loadTabData();
    }

    /**
     * Linear search of the tag items for the first category whose type matches; for special with
     * the two built categories it returns the second category's name, and it returns an empty
     * string when the adapter is missing, has no items or nothing matches.
     */
    private String getCategoryName(String selectedType) {
        if (tagAdapter != null) {
            if (tagAdapter.getItems() != null && tagAdapter.getItems().size() > 0) {
                String tabName = "";
                for (ItemCategory itemCategory : tagAdapter.getItems()) {
                    if (selectedType.equals(itemCategory.type)) {
                        tabName = itemCategory.name;
                        break;
                    }
                }
                return tabName;
            }
        }
        return "";
    }

    /**
     * Wires the tag row and its listener before the items are set, then picks the starting
     * category.
     */
    private void setupTagLayout() {
        tagAdapter = new TagAdapter(getActivity(), subTabIndex);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setTagCheckedMode(1);
        tagLayout.setOnTagSelectListener(new TagSelectListener() {
            @Override
            public void onTagSelected(FlowTagLayout parent, List<Integer> selectedList) {
                // Selection restyles every tag to the normal font and bolds only the first
                // selected index, so one tag looks selected.
                if (selectedList != null && !selectedList.isEmpty()) {
                    for (int i = 0; i < tagLayout.getChildCount(); i++) {
                        TextView title = tagLayout.getChildAt(i).findViewById(R.id.tag_title);
                        title.setTypeface(FontUtils.getNormalFontTypeFace());
                    }
                    int selectedIndex = selectedList.get(0);
                    View selectedView = tagLayout.getChildAt(selectedIndex);
                    TextView title = selectedView.findViewById(R.id.tag_title);
                    title.setTypeface(FontUtils.getBoldFontTypeFace());
                    // Only a tag view carrying an ItemCategory changes the type; other views are
                    // just restyled.
                    if (selectedView.getTag() instanceof ItemCategory) {
                        ItemCategory itemCategory = (ItemCategory) selectedView.getTag();
                        selectedType = itemCategory.type;
                        if (shopAdapter != null) {
                            shopAdapter.setTabType(selectedType);
                        }
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                        // Reloads the first page of the new type, resetting every page counter and
                        // cached response.
                        onPullDownToRefresh();

                        // Records the tab name both as a page property and as a tab_name click
                        // event.
                        Map<String, String> val = new HashMap<>(1);
                        val.put("tabName", itemCategory.name);
                        WDUT.appendPageProperty(getActivity(), val);

                        val = new HashMap<>(1);
                        val.put("tabName", itemCategory.name);
                        WDUT.trackClickEvent("tab_name", val);
                    }
                }
            }
        });
        List<ItemCategory> categories = buildCategories();
        // An out-of-range index falls back to the first category: with two categories, 5 or -1
        // become 0.
        if (subTabIndex < 0 || subTabIndex >= categories.size()) {
            subTabIndex = 0;
        }
        // selectedType must be set here because onViewCreated builds the adapter and loads tab
        // data right after this returns.
        selectedType = categories.get(subTabIndex).type;
        tagAdapter.setItems(categories);
    }

    /**
     * Builds the two tags in display order; position matters because subTabIndex indexes this
     * list.
     */
    private List<ItemCategory> buildCategories() {
        List<ItemCategory> list1 = new ArrayList<>();
        ItemCategory commodity = new ItemCategory("全部", false, "all");
        list1.add(commodity);

        ItemCategory specialFollow = new ItemCategory("特别关注", true, "special");
        list1.add(specialFollow);
        return list1;
    }

    /**
     * Loads one page of special-follow users for specialPage, using the same first-page layout as
     * loadAllFollowUsers.
     */
    private void loadSpecialFollowUsers() {
        HashMap<String, Object> mArgMap = new HashMap<>(3);
        mArgMap.put("page", specialPage);
        mArgMap.put("limit", pageSize);
        mArgMap.put("userId", WdLogin.getInstance().getUserId());

        // Only the first page shows the loading state; later pages come from the more card.
        if (specialPage == 1) {
            loadingLayout.showLoading();
        }

        ThorLifecycleCallback<FollowUsersResponse> callback = new ThorLifecycleCallback<FollowUsersResponse>(this) {

            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, FollowUsersResponse response) {
                handleResponse(thorStatus, response);
            }

            public void handleResponse(ThorStatus thorStatus, FollowUsersResponse response) {
                // Built only for lookup: indexOf finds the adapter's more card only if
                // DefaultShopCard equality matches a card of the same type.
                DefaultShopCard defaultShopCard = new DefaultShopCard();
                defaultShopCard.setCardType(ShopCard.TYPE_CARD_MORE);
                if (specialPage == 1) {
                    loadingLayout.showNormal();
                    // An empty first page clears the list but still goes on to load
                    // recommendations.
                    if (response == null || isListEmpty(response.feedDataList)) {
                        //如果response为空，显示空布局
                        shopAdapter.refresh();
                    } else {
                        List<ShopCard> list = new ArrayList<>(response.feedDataList);
                        // Decides how many follow cards precede the more card: a last page shows
                        // everything with no more card (-1), otherwise min(size, 10); 15 items on
                        // a non-last page show 10 then the card, 6 items show 6 then the card.
                        int maxCount = response.lastPage ? -1 : 10;
                        if (!response.lastPage) {
                            int size = response.feedDataList.size();
                            maxCount = size <= 10 ? size : 10;
                        }
                        // Caches the full page so onMoreClick can insert items from index 10 on
                        // without a request.
                        specialFollowResponse = response;
                        if (maxCount >= 0) {
                            // list now refers to the subList view, so after the add it holds the
                            // first maxCount cards followed by the more card.
                            list = list.subList(0, maxCount);
                            list.add(defaultShopCard);
                            shopAdapter.setNewData2(list);
                        } else {
                            shopAdapter.setNewData2(list);
                        }
                    }
                    // Recommendations are requested after the first follow page is placed, so
                    // their first page lands below the follow cards.
                    loadRecommendShops();
                } else if (response != null && response.feedDataList != null && !response.feedDataList.isEmpty()) {
                    // Later pages insert their items just ahead of the more card so it stays after
                    // the follow cards; with no more card they are appended instead.
                    int indexOf = shopAdapter.getData().indexOf(defaultShopCard);
                    if (indexOf >= 0) {
                        // Clears the adapter's loading flag here, so a later refreshLoadingCard
                        // returns early.
                        shopAdapter.loading = false;
                        shopAdapter.getData().addAll(indexOf, response.feedDataList);
                        // Notifies from the insertion point to the end, since every position after
                        // it shifted.
                        shopAdapter.notifyItemRangeChanged(indexOf, shopAdapter.getCount() - indexOf);
                    } else {
                        shopAdapter.addData2(response.feedDataList);
                    }
                }
                // The counter advances after any success, empty or not.
                specialPage++;
                // On the last page the more card is removed, so no more follow pages can be
                // requested from it.
                if (response != null && response.lastPage) {
                    int indexOf = shopAdapter.getData().indexOf(defaultShopCard);
                    if (indexOf >= 0) {
                        shopAdapter.remove(indexOf);
                    }
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException error) {
                // Only a first-page failure needs to leave the loading state.
                if (specialPage == 1) {
                    loadingLayout.showNormal();
                }
                ToastManager.appDefaultToast(getContext(), "获取数据失败,请上拉列表重试");
                // Both the refresh and the auto-loading state are ended here.
                recyclerView.onRefreshComplete();
                recyclerView.onAutoLoadingFinish();
            }
        };

        AresService aresService = ThorManager
                .getInstance()
                .getService(AresService.class);
        aresService.getSpecialCollectUser(mArgMap, callback);
    }

    public boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Loads one page of all followed users for followPage; page 1 also restarts the list and
     * chains into recommendations.
     */
    private void loadAllFollowUsers() {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", pageSize);
        params.put("page", followPage);
        params.put("type", "0");
        params.put("userId", WdLogin.getInstance().getUserId());

        if (followPage == 1) {
            loadingLayout.showLoading();
            // Drops the old cache so onMoreClick cannot expand from a previous load while this one
            // is in flight.
            allFollowResponse = null;
        }

        ThorLifecycleCallback<FollowUsersResponse> callback = new ThorLifecycleCallback<FollowUsersResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, FollowUsersResponse response) {
                handleResponse(status, response);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                // Ends the pull-down state before branching, so a failed refresh does not stay in
                // progress.
                recyclerView.onRefreshComplete();
                if (followPage == 1) {
                    loadingLayout.showNormal();
                    // A first-page failure shows an error view as a list footer with its own retry
                    // that reloads the current tab; the next pull-down refresh removes that
                    // footer.
                    WDLoadingLayout errorLayout = new WDLoadingLayout(getContext());
                    errorLayout.showError(e.getDescription());
                    errorLayout.setPadding(0, 100, 0, 0);
                    errorLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
                        @Override
                        public void onRetry(Object target) {
                            loadTabData();
                        }
                    });
                    // Removing footers first keeps at most one error view in the list.
                    recyclerView.removeAllFooterView();
                    recyclerView.addFooterView(errorLayout);
                } else {
                    ToastManager.appDefaultToast(getContext(), "获取数据失败");
                }
            }

            public void handleResponse(ThorStatus thorStatus, FollowUsersResponse response) {
                recyclerView.onRefreshComplete();
                DefaultShopCard defaultShopCard = new DefaultShopCard();
                defaultShopCard.setCardType(ShopCard.TYPE_CARD_MORE);
                if (followPage == 1) {
                    loadingLayout.showNormal();
                    // An empty first page clears the adapter; the non-empty check below then skips
                    // setNewData2, and recommendations still load.
                    if (response == null || isListEmpty(response.feedDataList)) {
                        //如果response为空，显示空布局
                        shopAdapter.refresh();
                    }
                    List<ShopCard> list = new ArrayList<>();
                    if (response != null && response.feedDataList != null && !response.feedDataList.isEmpty()) {
                        List<ShopCard> followList = new ArrayList<>(response.feedDataList);
                        int maxCount = response.lastPage ? -1 : 10;
                        if (!response.lastPage) {
                            int size = response.feedDataList.size();
                            maxCount = size <= 10 ? size : 10;
                        }
                        allFollowResponse = response;
                        if (maxCount >= 0) {
                            List<ShopCard> firstPart = followList.subList(0, maxCount);
                            firstPart.add(defaultShopCard);
                            list.addAll(firstPart);
                        } else {
                            list.addAll(followList);
                        }
                        shopAdapter.setNewData2(list);
                    }
                    loadRecommendShops();
                } else if (response != null && response.feedDataList != null && !response.feedDataList.isEmpty()) {
                    int indexOf = shopAdapter.getData().indexOf(defaultShopCard);
                    if (indexOf >= 0) {
                        shopAdapter.loading = false;
                        shopAdapter.getData().addAll(indexOf, response.feedDataList);
                        shopAdapter.notifyItemRangeChanged(indexOf, shopAdapter.getCount() - indexOf);
                    } else {
                        shopAdapter.addData2(response.feedDataList);
                    }
                }
                followPage++;
                if (response != null && response.lastPage) {
                    int indexOf = shopAdapter.getData().indexOf(defaultShopCard);
                    if (indexOf >= 0) {
                        shopAdapter.remove(indexOf);
                    }
                }
            }
        };

        AresService aresService = ThorManager
                .getInstance()
                .getService(AresService.class);
        aresService.getFollowUsers(params, callback);
    }

    /**
     * Replaces all header views with one divider at position 0, so repeated loads do not stack
     * dividers, then fetches the current page of the selected type.
     */
    private void loadTabData() {
        recyclerView.removeAllHeadView();
        View view = View.inflate(getContext(), R.layout.wdb_my_view_divider, null);
        recyclerView.addHeaderView(view, 0);
        // Any type other than all loads the special list.
        if (selectedType.equals("all")) {
            loadAllFollowUsers();
        } else {
            loadSpecialFollowUsers();
        }

    }

    /**
     * Full restart: counters and caches return to their initial state and footers such as the
     * error view or end-of-list text are removed before the first page reloads.
     */
    @Override
    public void onPullDownToRefresh() {
        followPage = 1;
        specialPage = 1;
        recommendPage = 1;
        allFollowResponse = null;
        specialFollowResponse = null;
        recyclerView.removeAllFooterView();
        loadTabData();
    }

    /**
     * Pull-up pages only the recommendations; follow pages are added through the more card.
     */
    @Override
    public void onPullUpToRefresh() {
        loadRecommendShops();
    }

    /**
     * Retry keeps the current page counters, which only advance on success, so it repeats the page
     * that failed.
     */
    @Override
    public void onRetry(Object target) {
        loadTabData();
    }

    @Override
    public void onMoreClick(ShopCard model, View triggeredView) {
        // Ignores clicks once the fragment is detached from its activity.
        if (isDetached()) {
            return;
        }
        WDUT.trackClickEvent("view_more");
        int indexOf = shopAdapter.getData().indexOf(model);
        int cardType = model.getCardType();
        if (cardType == ShopCard.TYPE_CARD_MORE) {
            if (indexOf >= 0 && indexOf < shopAdapter.getData().size()) {
                // A type-22 card first expands from the cached first page. With 15 cached items
                // and the card at index 10, 15 > 10, so items 10..14 go in at index 10 and the
                // card moves to 15.
                FollowUsersResponse cachedResponse = "all".equals(selectedType) ? allFollowResponse : specialFollowResponse;
                int allSize = cachedResponse != null && cachedResponse.feedDataList != null ? cachedResponse.feedDataList.size() : 0;
                // Expands locally only when the cache has more than ten items and more items than
                // the card's index; otherwise loadTabData requests the next page, since counters
                // were not reset, and the success handler inserts it before the more card.
                if (cachedResponse != null && cachedResponse.feedDataList != null && allSize > indexOf && cachedResponse.feedDataList.size() > 10) {
                    shopAdapter.getData().addAll(indexOf, cachedResponse.feedDataList.subList(10, cachedResponse.feedDataList.size()));
                    shopAdapter.notifyItemRangeChanged(indexOf, shopAdapter.getCount() - indexOf);
                    // Clears the adapter's loading flag and redraws the more card at its shifted
                    // position.
                    refreshLoadingCard();
                } else {
                    loadTabData();
                }
            }
        } else {
            // Other card types expand from the cached special-follow page when it holds more items
            // than the card's index plus one, inserting from index 10 on; otherwise the next page
            // is requested.
            if (indexOf >= 0 && indexOf < shopAdapter.getData().size()) {
                int specialSize = specialFollowResponse != null && specialFollowResponse.feedDataList != null ? specialFollowResponse.feedDataList.size() : 0;
                if (specialFollowResponse != null && specialFollowResponse.feedDataList != null && specialSize > indexOf + 1) {
                    shopAdapter.getData().addAll(indexOf, specialFollowResponse.feedDataList.subList(10, specialFollowResponse.feedDataList.size()));
                    shopAdapter.notifyItemRangeChanged(indexOf, shopAdapter.getCount() - indexOf);
                    refreshLoadingCard();
                } else {
                    loadTabData();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a recreated view does not leave an
        // earlier receiver registered.
        if (classifyReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(classifyReceiver);
        }
    }

    /**
     * Reloads the list from page 1 when a classify action arrives.
     */
    private final class ClassifyChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rechecks the action even though the filter holds only these two.
            if (!"delete_classify_success".equals(action) && !"new_classify_success".equals(action)) {
                return;
            }
            // Header and footer views are cleared first; loadTabData adds the divider header back.
            if (recyclerView != null) {
                recyclerView.removeAllHeadView();
                recyclerView.removeAllFooterView();
            }
            onPullDownToRefresh();
        }
    }

    /**
     * 加载推荐的店铺
     */
    private void loadRecommendShops() {
        // Recommendations are filtered by the selected type and paged by recommendPage, separate
        // from the follow counters.
        RecShopRequestV2 request = new RecShopRequestV2();
        request.page = recommendPage;
        request.limit = pageSize;
        request.type = selectedType;

        AresService aresService = ThorManager
                .getInstance()
                .getService(AresService.class);

        aresService.recommendShopV2(request, new ThorLifecycleCallback<RecommendShopResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, RecommendShopResponse item) {
                handleRecommendResponse(status, item);
            }

            @Override
            public void onFailureWithLifecycle(ThorException error) {
                // A failure ends the refresh state and shows the error's description;
                // recommendPage is not advanced, so the next pull-up asks for the same page.
                recyclerView.onRefreshComplete();
                ToastManager.appDefaultToast(getContext(), error.getDescription());
            }


            public void handleRecommendResponse(ThorStatus status, RecommendShopResponse response) {
                onRecommendShopsLoaded(response);
            }
        });

    }

    /**
     * Appends one recommendation page below the follow cards and updates the pull-to-refresh
     * state.
     */
    private void onRecommendShopsLoaded(RecommendShopResponse response) {
        recyclerView.onRefreshComplete();
        // Clears a pending loading state on the more card before new items are added.
        refreshLoadingCard();
        if (response != null && response.shopItemList != null && !response.shopItemList.isEmpty()) {
            // The first page is preceded by a divider card and a title card, both appended at the
            // end so they sit right after the follow cards.
            if (recommendPage == 1) {
                DefaultShopCard footer = new DefaultShopCard();
                footer.setCardType(ShopCard.TYPE_CARD_RECENT_DIVI);
                DefaultShopCard header = new DefaultShopCard();
                header.setCardType(ShopCard.TYPE_CARD_RECOMMEND_TITLE);
                shopAdapter.add(shopAdapter.getData().size(), footer);
                shopAdapter.add(shopAdapter.getData().size(), header);
            }
            // recommendPage advances only when the response had items.
            shopAdapter.addData2(response.shopItemList);
            recommendPage++;
            // On the last page auto-loading is paused and an end-of-list text footer is added;
            // onPullDownToRefresh removes it again.
            if (response.lastPage) {
                recyclerView.pauseAutoLoading();
                TextView textView = new TextView(getContext());
                textView.setText("~ 到底了 ~");
                ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                int padding = DensityUtils.dip2px(getContext(), 15);
                textView.setPadding(0, padding, 0, padding);
                textView.setTextColor(0xFF9E9E9E);
                recyclerView.addFooterView(textView);
                stopAutoLoading();
            } else {
                // Otherwise ends the current auto-load, leaving further pull-ups enabled.
                recyclerView.onAutoLoadingFinish();
            }
        } else {
            // An empty or missing page also pauses auto-loading, without adding the footer.
            stopAutoLoading();
        }

    }

    public void stopAutoLoading() {
        recyclerView.pauseAutoLoading();
    }

    /**
     * Acts only when the adapter's loading flag is set: it clears the flag and, if a more card is
     * found, redraws that one position.
     */
    private void refreshLoadingCard() {
        if (!shopAdapter.loading) {
            return;
        }
        shopAdapter.loading = false;

        DefaultShopCard defaultShopCard = new DefaultShopCard();
        defaultShopCard.setCardType(ShopCard.TYPE_CARD_MORE);
        int indexOf = shopAdapter.getData().indexOf(defaultShopCard);
        if (indexOf > -1) {
            shopAdapter.notifyItemChanged(indexOf);
        }
    }
}
