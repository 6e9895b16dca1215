/*
 * Shows the user's followed shops and, below them, a paged list of recommended items in one
 * two-column staggered list. After the view is created, loadGroupList fetches the group tags, and
 * on success it starts loadShopList and inserts a Weex header. The first shop page builds the
 * group section, a recent-shops block and up to 8 followed shops plus a "view more" card, then
 * starts loadRecommend. Later recommendation pages arrive through pull-up. The page counters, the
 * first-page response kept in shopListResponse and adapter.loading are shared across these async
 * callbacks. A local broadcast about group changes clears the headers and reloads everything from
 * page 1.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.recommend.model.request.GuessYouLikeReq;
import com.jalnelix.android.wdb.business.common.recommend.view.RecommendStaggeredGridItemDecoration;
import com.jalnelix.android.wdb.business.common.transformers.TransformerWeexHelper;
import com.jalnelix.android.wdb.business.common.transformers.view.TransformerWeexView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.DefaultShopCard;
import com.jalnelix.android.wdb.my.thor.model.collect.GroupListResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanProduct;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopListResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendRespV2;
import com.jalnelix.android.wdb.my.thor.request.BasePageRequest;
import com.jalnelix.android.wdb.my.ui.adapter.ShopCardAdapter;
import com.jalnelix.android.wdb.my.ui.view.ShopGroupSectionView;
import com.jalnelix.android.wdb.my.util.RecommendExposureTracker;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for the loading layout's retry, the adapter's card clicks and the list's
 * refresh gestures, so all three feed the same load methods.
 */
public class ShopListDefaultFragment extends Fragment implements WDLoadingLayout.OnRetryListener,
        ShopCardAdapter.CardActionListener<ShopCard>,
        OnRefreshListener {

    protected WDLoadingLayout loadingLayout;
    protected WdRecyclerView  recyclerView;
    protected ImageView refreshButton;

    /**
     * Advanced only after a shop page's response has been handled. While it is 1, responses
     * rebuild the headers and first cards; after that they are inserted before the "view more"
     * card.
     */
    private int shopPage = 1;//列表的页码，从1开始
    /**
     * Advanced only after a non-empty recommendation page has been appended; while it is 1, the
     * guess title card is added first.
     */
    private int recommendPage = 1;//猜你喜欢的页码，从1开始
    private ShopCardAdapter    adapter;
    private ClassifyChangeReceiver receiver;

    /**
     * Holds the first-page response with a non-empty shop list; onMoreClick uses its lists to show
     * the shops hidden beyond the first 8 without a new request.
     */
    private ShopListResponse shopListResponse;

    /**
     * Reacts to the two group-change actions registered in onCreateView.
     */
    private final class ClassifyChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("delete_classify_success".equals(action)
                    || "new_classify_success".equals(action)) {
                // 分类变化后清空头尾并重新加载
                if (recyclerView != null) {
                    // The page-1 reload adds the group section, spacer and Weex header again, so
                    // the old ones are removed first to keep them from stacking.
                    recyclerView.removeAllHeadView();
                    recyclerView.removeAllFooterView();
                }
                onPullDownToRefresh();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wdb_my_fragment_shop_collect, null);

        IntentFilter filter = new IntentFilter("delete_classify_success");
        filter.addAction("new_classify_success");
        receiver = new ClassifyChangeReceiver();
        // Registered per view and paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (WdRecyclerView) view.findViewById(R.id.ptr_recycler_view);
        loadingLayout = (WDLoadingLayout) view.findViewById(R.id.loading_view);
        loadingLayout.setOnRetryListener(this);


        adapter = new ShopCardAdapter(1, "all");
        adapter.setNeedFullSpanInStaggeredGrid(true);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        // Only the end-pull gesture is enabled, so onPullUpToRefresh is the gesture path;
        // onPullDownToRefresh is reached here from the broadcast receiver.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        // The 2 matches the span count of the StaggeredGridLayoutManager set below.
        recyclerView.addItemDecoration(new RecommendStaggeredGridItemDecoration(getContext(), 2));
        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateScrollButton(recyclerView);
            }
        });
        // Reports exposure for each adapter position in the inclusive range of fully visible
        // items, choosing the event fields by the item's type.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstFullItem, int lastFullItem) {
                if (adapter == null) {
                    return;
                }
                for (int i = firstFullItem; i <= lastFullItem; i++) {
                    // Any exception for one position, such as an index past the data or a null
                    // field, is swallowed, so the remaining positions are still reported.
                    try {
                        Object o = adapter.getData().get(i);
                        if (o != null && o instanceof RecommendItemModelV2) {
                            RecommendExposureTracker.trackExposure((RecommendItemModelV2) o, i);
                        } else if (o != null && o instanceof RecentShop) {
                            HashMap<String, String> properties = new HashMap<>(4);
                            properties.put("shopId", ((RecentShop) o).baseShop.shopId);
                            properties.put("positionIndex", i + "");
                            properties.put("adsk", ((RecentShop) o).baseShop.adsk);
                            // "0" marks a card of the recent type, "1" any other RecentShop card.
                            properties.put("tabName", ((RecentShop) o).getCardType() == ShopCard.TYPE_CARD_RECENT ? "0" : "1");
                            properties.put("adContent", "0");
                            WDUT.trackExposure(properties, "collect_group");
                        } else if (o != null && o instanceof WeiSyveVanItemBean) {
                            WeiSyveVanItemBean bean = (WeiSyveVanItemBean) o;
                            HashMap<String, String> properties = new HashMap<>(6);
                            properties.put("shopId", bean.shopId);
                            properties.put("spoor", bean.spoor);
                            properties.put("positionIndex", i + "");
                            properties.put("adsk", bean.adsk);
                            properties.put("tabName", "1");
                            // Joins hot-sale item ids with underscores and then drops the trailing
                            // one: ids 11 and 22 give "11_22_" and then "11_22"; no items gives
                            // "".
                            StringBuilder sb = new StringBuilder();
                            for (SyveVanProduct product : bean.hotSaleItems) {
                                sb.append(product.itemId);
                                sb.append("_");
                            }
                            if (sb.length() > 0) {
                                sb.delete(sb.length() - 1, sb.length());
                            }
                            properties.put("itemId", sb.toString());
                            properties.put("adContent", bean.isAdShop ? "1" : "0");
                            WDUT.trackExposure(properties, "collect_group");
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        });

        // Two spans with orientation 1, which is StaggeredGridLayoutManager.VERTICAL.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, 1);
        recyclerView.setLayoutManager(layoutManager);
        // 设置显示8个item的位置开始预加载下一页
        recyclerView.openPreLoading(8);

        refreshButton = (ImageView) view.findViewById(R.id.wdb_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the list back to its first position.
                recyclerView.setSelection(0);
            }
        });

        loadGroupList();
    }

    private void updateScrollButton(RecyclerView recyclerView) {
        View firstChild = recyclerView.getChildAt(0);
        if (firstChild == null) {
            return;
        }
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // Takes the first visible position of span 0 only.
        int position = layoutManager.findFirstVisibleItemPositions(null)[0];
        // Estimates the scrolled distance as if every row had the first child's height. Example:
        // position 10, height 300 and top -50 give 50 + 3000 = 3050.
        int scrollHeight = -firstChild.getTop() + position * firstChild.getHeight();
        // 滚动超过三屏时显示回到顶部按钮
        if (scrollHeight >= AppUtil.getScreenHeight(getContext()) * 3) {
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * 加载关注的分类
     */
    private void loadGroupList() {
        // The full-screen loading state is only shown when the list is being built from page 1.
        if (shopPage == 1) {
            loadingLayout.showLoading();
        }

        ThorLifecycleCallback callback = new ThorLifecycleCallback<GroupListResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, GroupListResponse groupListResponse) {
                handleGroupList(status, groupListResponse);
            }

            /**
             * 加载分类标签之后
             */
            private void handleGroupList(ThorStatus thorStatus, GroupListResponse groupListResponse) {
                // With no group data, the loading state is cleared and neither the shop list nor
                // the Weex header is loaded.
                if (groupListResponse == null) {
                    loadingLayout.showNormal();
                    return;
                }

                // 加载店铺列表
                loadShopList(groupListResponse);

                // 店铺列表增加顶部的WEEX卡片
                addWeexHeader();
            }

            @Override
            public void onFailureWithLifecycle(ThorException thorException) {
                loadingLayout.showError(thorException.getDescription());
            }
        };

        // The group request; both callbacks above run when it completes.
        ThorManager.getInstance().getService(AresService.class).groupList(callback);
    }

    /**
     * 显示分组tag。在最上方
     *
     * @param groupListResponse
     */
    private void showGroupSection(GroupListResponse groupListResponse) {
        // The section becomes a list header, followed by a spacer header.
        ShopGroupSectionView sectionView = new ShopGroupSectionView(getContext(), null);
        recyclerView.addHeaderView(sectionView);
        sectionView.bindGroupList(groupListResponse);

        // 加上tag区域跟列表之间的间隙
        addHeaderSpacer();
    }

    /**
     * 在tag区域跟列表之间加分割线
     */
    private void addHeaderSpacer() {
        View header = new View(getContext());
        // The spacer fills the width and is 6 dp high.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(getContext(), 6)));
        header.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        recyclerView.addHeaderView(header);
    }

    /**
     * Replaces the adapter data with a recent title card, the recent shops and a divider card. For
     * a null or empty list the data is left as it is, and onPullDownToRefresh has already emptied
     * it before a reload.
     */
    private void setRecentShops(ArrayList<RecentShop> recentShops) {
        if (recentShops != null && !recentShops.isEmpty()) {
            DefaultShopCard headerCard = new DefaultShopCard();
            headerCard.setCardType(ShopCard.TYPE_CARD_RECENT_TITLE);

            DefaultShopCard splitCard = new DefaultShopCard();
            splitCard.setCardType(ShopCard.TYPE_CARD_RECENT_DIVI);

            // Copying into a list of ShopCard lets the two DefaultShopCard markers be added around
            // the RecentShop entries.
            ArrayList<ShopCard> list = new ArrayList<>(recentShops);
            list.add(0, headerCard);
            list.add(splitCard);
            adapter.setNewData(list);
        }
    }

    /**
     * 加载已经关注的店铺
     */
    private void loadShopList(final GroupListResponse groupListResponse) {
        // Requests the current shopPage with 20 shops per page.
        BasePageRequest request = new BasePageRequest();
        request.setPage(shopPage);
        request.setLimit(20);

        ThorLifecycleCallback callback = new ThorLifecycleCallback<ShopListResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, ShopListResponse shopListResponse) {
                handleShopList(status, shopListResponse);
            }

            /**
             * 加载店铺列表之后
             */
            private void handleShopList(ThorStatus thorStatus, ShopListResponse shopListResponse) {
                // Ends any refresh indicator before the response is examined.
                recyclerView.onRefreshComplete();

                // “展开更多”卡片
                final DefaultShopCard viewMoreCard = new DefaultShopCard();
                viewMoreCard.setCardType(ShopCard.TYPE_CARD_MORE);
                if (shopPage == 1) {
                    // 隐藏加载框
                    loadingLayout.showNormal();

                    // 增加分组tag
                    showGroupSection(groupListResponse);

                    // 增加最近访问，然后是我关注的店铺
                    setRecentShops(shopListResponse != null ? shopListResponse.oftenBrowseShopList : null);

                    // 隐藏一键回到顶部按钮
                    refreshButton.setVisibility(View.GONE);

                    // Returning here leaves shopPage at 1 and does not call loadRecommend.
                    if (shopListResponse == null || shopListResponse.shopList == null || shopListResponse.shopList.isEmpty()) {
                        return;
                    }

                    ArrayList<ShopCard> cardList = new ArrayList<>(shopListResponse.shopList);
                    // 列表前加上关注店铺的头部卡片
                    DefaultShopCard followStoreCard = new DefaultShopCard();
                    followStoreCard.setCardType(ShopCard.TYPE_CARD_TITLE);
                    cardList.add(0, followStoreCard);

                    // -1 means the whole page is shown with no "view more" card; it stays -1 when
                    // this is the last page.
                    int loadCount = -1;

                    if (!shopListResponse.lastPage) {
                        // 先显示前8个，然后 “展开更多” 卡片
                        int size = shopListResponse.shopList.size();
                        // Example: 20 shops that are not the last page give loadCount 8; 5 shops
                        // give 5.
                        loadCount = size > 8 ? 8 : size;
                    }

                    ShopListDefaultFragment.this.shopListResponse = shopListResponse;

                    if (loadCount >= 0) {
                        // The +1 keeps the title card at index 0, so 8 shops give subList(0, 9):
                        // the title and 8 shops. Adding to this view appends the "view more" card
                        // after them.
                        List<ShopCard> newCardList = cardList.subList(0, loadCount + 1);
                        newCardList.add(viewMoreCard);
                        adapter.addData2(newCardList);
                    } else {
                        adapter.addData2(cardList);
                    }

                    // Recommendations are first requested only after page 1 of the shops has been
                    // shown.
                    loadRecommend();
                } else {
                    // 第二页起，每次都添加到“展开更多”前面
                    if (shopListResponse == null || shopListResponse.shopList == null) {
                        refreshViewMoreCard();
                        return;
                    }
                    int viewMoreIndex = adapter.getData().indexOf(viewMoreCard);
                    if (viewMoreIndex >= 0) {
                        // Clears the adapter's loading flag, the same flag refreshViewMoreCard
                        // checks.
                        adapter.loading = false;
                        // Inserting at the card's index keeps "view more" after all loaded shops;
                        // the range notified runs from there to the end of the adapter.
                        adapter.getData().addAll(viewMoreIndex, shopListResponse.shopList);
                        adapter.notifyItemRangeChanged(viewMoreIndex, adapter.getCount() - viewMoreIndex);
                    } else {
                        adapter.addData2(shopListResponse.shopList);
                    }
                }

                // shopListResponse is non-null here because both branches return earlier on null.
                shopPage++;
                // On the last page the "view more" card is removed, so a later click on it cannot
                // trigger another load.
                if (shopListResponse.lastPage) {
                    int viewMoreIndex = adapter.getData().indexOf(viewMoreCard);
                    if (viewMoreIndex >= 0) {
                        adapter.remove(viewMoreIndex);
                    }
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException thorException) {
                recyclerView.onRefreshComplete();

                // A first-page failure still shows the group tags, and the error view is placed as
                // a footer with its own retry so the tags stay visible.
                if (shopPage == 1) {
                    loadingLayout.showNormal();
                    // 增加分组tag（失败的时候也要显示这些）
                    showGroupSection(groupListResponse);
                    refreshButton.setVisibility(View.GONE);
                    WDLoadingLayout errorLayout = new WDLoadingLayout(getContext());
                    errorLayout.showError(thorException.getDescription());
                    // Pushes the error message 100 px down from the top of the footer.
                    errorLayout.setPadding(0, 100, 0, 0);
                    errorLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
                        @Override
                        public void onRetry(Object retryBean) {
                            // The retry starts the page-1 path again, which adds the group section
                            // again, so the headers and footers are cleared first and the Weex
                            // header is put back.
                            recyclerView.removeAllHeadView();
                            recyclerView.removeAllFooterView();
                            loadShopList(groupListResponse);
                            addWeexHeader();
                        }
                    });
                    recyclerView.removeAllFooterView();
                    recyclerView.addFooterView(errorLayout);
                } else {
                    // On later pages only a toast is shown; shopPage is unchanged, so the next
                    // attempt asks for the same page.
                    ToastManager.appDefaultToast(getContext(), "获取数据失败");
                }
            }
        };

        ThorManager.getInstance().getService(AresService.class).shopList(request, callback);
    }

    @Override
    public void onPullDownToRefresh() {
        // Both counters go back to 1 and the data is emptied, so every response that follows takes
        // its first-page path.
        shopPage = 1;
        recommendPage = 1;
        adapter.setNewData(new ArrayList<ShopCard>());
        recyclerView.reopenPullUp();
        loadGroupList();
    }

    @Override
    public void onPullUpToRefresh() {
        // Each pull-up asks for the next recommendation page.
        loadRecommend();
    }

    @Override
    public void onRetry(Object retryBean) {
        loadGroupList();
    }

    @Override
    public void onMoreClick(ShopCard card, View view) {
        if (isDetached()) {
            return;
        }

        if (card.getCardType() == ShopCard.TYPE_CARD_MORE) {
            WDUT.trackClickEvent("view_more");

            // Finds the clicked card's position by equals; a card that is no longer in the list
            // stops the click here.
            int viewMoreIndex = adapter.getData().indexOf(card);
            if (viewMoreIndex < 0 || viewMoreIndex >= adapter.getData().size()) {
                return;
            }

            int oftenShopCount = shopListResponse != null && shopListResponse.oftenBrowseShopList != null ? shopListResponse.oftenBrowseShopList.size() : 0;
            int shopCount = shopListResponse != null && shopListResponse.shopList != null ? shopListResponse.shopList.size() : 0;
            // Expands locally while the first page has cards not yet shown. Example: no recent
            // shops and 20 shops give the title at 0, shops at 1–8 and "view more" at 9; 20 > 10,
            // so shops 9–20 are inserted. The card moves to 21 and 20 > 22 fails, so the next
            // click loads the next page.
            if (shopListResponse != null && shopListResponse.shopList != null && shopCount + oftenShopCount > viewMoreIndex + 1) {
                // Inserts the first-page shops after the 8 already shown, placing them before the
                // "view more" card.
                adapter.getData().addAll(viewMoreIndex, shopListResponse.shopList.subList(8, shopListResponse.shopList.size()));
                adapter.notifyItemRangeChanged(viewMoreIndex, adapter.getCount() - viewMoreIndex);
                refreshViewMoreCard();
            } else {
                // A null group response is enough here: shopPage is past 1 by now, and only the
                // page-1 path uses it.
                loadShopList(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // Pairs with the registration in onCreateView.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }

    private void addWeexHeader() {
        //weex cybertron space卡片
        TransformerWeexView weexView = new TransformerWeexView(getActivity());
        weexView.setCodeName("shop_collect_cybertron_space");
        TransformerWeexHelper.getInstance().registerWeexView(getActivity(), weexView);
        // Index 0 puts the Weex view above every other header.
        recyclerView.addHeaderView(weexView, 0);
    }

    /**
     * 加载推荐商品列表
     */
    public void loadRecommend() {

        GuessYouLikeReq req = new GuessYouLikeReq();

        // Asks for the current recommendation page under a fixed source tag.
        req.page = recommendPage;
        req.source = "wd_collection_glike";

        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.guessULike14(req, new ThorLifecycleCallback<RecommendRespV2>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, RecommendRespV2 recommendResp) {
                handleRecommend(status, recommendResp);
            }

            /**
             * 加载商品列表之后
             */
            private void handleRecommend(ThorStatus thorStatus, RecommendRespV2 recommendResp) {
                onRecommendLoaded(recommendResp);
            }

            @Override
            public void onFailureWithLifecycle(ThorException thorException) {
                // A failure only ends the refresh and shows the error text; recommendPage stays
                // the same, so the next pull-up asks for the same page.
                recyclerView.onRefreshComplete();
                ToastManager.appDefaultToast(getContext(), thorException.getDescription());
            }
        });
    }

    /**
     * 暂停滚动加载
     */
    public void pauseLoading() {
        recyclerView.pauseAutoLoading();
    }

    /**
     * 加载商品列表之后
     */
    public void onRecommendLoaded(RecommendRespV2 resp) {
        recyclerView.onRefreshComplete();

        refreshViewMoreCard();//刷新一下展开更多卡片

        //禁用滚动加载
        if (resp == null || resp.items == null || resp.items.isEmpty()) {
            pauseLoading();
            return;
        }

        // Before the first recommendation page, a title card is appended after all the shop cards.
        if (recommendPage == 1) {
            //添加分割线
            DefaultShopCard splitCard = new DefaultShopCard();
            splitCard.setCardType(ShopCard.TYPE_CARD_GUESS_TITLE);
            adapter.add(adapter.getData().size(), splitCard);
        }

        adapter.addData2(resp.items);

        // After the last page, auto-loading is stopped, though this page is still appended and
        // counted.
        if (resp.lastPage) {
            pauseLoading();
        }

        recommendPage++;
    }

    private void refreshViewMoreCard() {
        // Does nothing unless adapter.loading is set. Otherwise it clears the flag and notifies
        // the "view more" card's position, found by equals, so that item is rebound.
        if (!adapter.loading) {
            return;
        }
        adapter.loading = false;

        DefaultShopCard viewMoreCard = new DefaultShopCard();
        viewMoreCard.setCardType(ShopCard.TYPE_CARD_MORE);
        int viewMoreIndex = adapter.getData().indexOf(viewMoreCard);
        if (viewMoreIndex > -1) {
            adapter.notifyItemChanged(viewMoreIndex);
        }
    }
}
