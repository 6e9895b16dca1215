/*
 * Shows the user's collected products in a three-column pull-to-refresh grid, together with a
 * price-reduced section, an item-count card, an ad header and guess-you-like recommendations.
 * loadFirstPage resets the per-load state and fires three presenter requests. The price-reduced
 * and favorites callbacks each set a flag, and only when both are set does renderFirstPage build
 * the list, then apply any count or recommendation response that arrived earlier and was buffered.
 * Pulling up loads more favorites pages until the last one, then recommendation pages. Edit mode
 * narrows the list to collected cards and keeps a snapshot to restore afterwards, while deletions
 * go through the presenter's cancelCollect and come back through onCancelCollectSuccess.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.mvp.base.MvpPresenter;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.BaseMVPActivity;
import com.jalnelix.android.wdb.business.common.group.collect.bean.CollectCommodityRecordBean;
import com.jalnelix.android.wdb.business.common.transformers.TransformerADHelper;
import com.jalnelix.android.wdb.business.common.transformers.view.TransformerADView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.WDToolbar;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectLocalTmp;
import com.jalnelix.android.wdb.my.thor.model.collect.CountItemFeedResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.DefaultProductCard;
import com.jalnelix.android.wdb.my.thor.model.collect.DownPriceProductBean;
import com.jalnelix.android.wdb.my.thor.model.collect.DownPriceProductInfo;
import com.jalnelix.android.wdb.my.thor.model.collect.FavProductBean;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductCard;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductInfo;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendRespV2;
import com.jalnelix.android.wdb.my.ui.adapter.ProductCollect2Adapter;
import com.jalnelix.android.wdb.my.ui.presenter.FavProductPresenter;
import com.jalnelix.android.wdb.my.ui.view.CollectView;
import com.jalnelix.android.wdb.my.util.GuessLikeUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.WdGridLayoutManager;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

import my.grid.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@NavAuth
public class ProductCollectActivity extends BaseMVPActivity<CollectView, FavProductPresenter> implements View.OnClickListener, WDLoadingLayout.OnRetryListener, ProductCollect2Adapter.ItemListener<ProductCard>, CollectView, OnRefreshListener {

    /**
     * Receives forwarded lifecycle calls, activity starts, theme lookups and base-context
     * wrapping; it is a field initializer so it already exists when attachBaseContext runs, which
     * happens before onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    protected WdRecyclerView recyclerView;
    protected ProductCollect2Adapter adapter;
    protected WDLoadingLayout loadingLayout;
    protected ViewGroup countLayout;
    protected WDToolbar toolbar;
    protected ImageView refreshButton;

    /**
     * Per-load state: fetched flags, first favorites page, price-reduced data and the edit-mode
     * snapshot; loadFirstPage replaces it with a new instance, which resets every flag.
     */
    private CollectLocalTmp localTmp;
    private View emptyView;
    /**
     * Responses that arrive before both first-page requests have finished are held here and
     * applied at the end of renderFirstPage; loadFirstPage clears them.
     */
    private CountItemFeedResponse pendingItemCount;
    private RecommendRespV2 pendingGuess;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_activity_product_collect);
        // initViews must run before loadFirstPage, because the presenter callbacks use the
        // adapter, recycler view and loading layout that it creates.
        initViews();
        loadFirstPage();
    }


    private void initViews() {
        recyclerView = (WdRecyclerView) findViewById(R.id.recycler_view);
        loadingLayout = (WDLoadingLayout) findViewById(R.id.loading);
        countLayout = (ViewGroup) findViewById(R.id.ll_count);
        toolbar = findViewById(R.id.titlebar);

        adapter = new ProductCollect2Adapter();
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnRefreshListener(this);
        // Only pull-up loads more; onPullDownToRefresh is empty.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        // The spacing decoration and the grid layout manager both use three columns and must be
        // changed together.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 3));
        WdGridLayoutManager layoutManager = new WdGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // Reports exposure for each adapter position from firstIndex to lastIndex inclusive:
        // collected and price-reduced products as "collect_item" events, recommendations through
        // GuessLikeUtil, and other card types are skipped.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstIndex, int lastIndex) {
                if (adapter == null) {
                    return;
                }
                for (int i = firstIndex; i <= lastIndex; i++) {
                    // The try is per index, so an exception for one position, such as an
                    // out-of-range get, is swallowed and the loop goes on with the next one.
                    try {
                        Object cardObj = adapter.getData().get(i);
                        if (cardObj != null && cardObj instanceof ProductInfo) {
                            ProductInfo item = (ProductInfo) cardObj;
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("shopId", item.shopId);
                            jsonObject.put("itemId", item.itemId);
                            // invalidTag is 1 when the item is down, deleted or prevented,
                            // otherwise 0; moduleType is 1 only for a normal collected card, 0 for
                            // any other card type.
                            jsonObject.put("invalidTag", (item.isDown() || item.isItemDelete() || item.isPrevent()) ? 1 : 0);
                            jsonObject.put("adsk", item.adsk);
                            jsonObject.put("positionIndex", i);
                            jsonObject.put("moduleType", item.getCardType() == ProductCard.TYPE_CARD_NORMAL ? 1 : 0);
                            jsonObject.put("spoor", item.spoor);
                            jsonObject.put("adContent", item.isAdItem ? "1" : "0");
                            WDUT.trackExposure(jsonObject, "collect_item");
                        }
                        if (cardObj != null && cardObj instanceof RecommendItemModelV2) {
                            GuessLikeUtil.commitExposure((RecommendItemModelV2) cardObj, i);
                        }
                    } catch (Throwable throwable) {
                    }
                }


            }
        });
        recyclerView.removeDefaultItemDecoration();
        recyclerView.openPreLoading(8);

        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateRefreshButton(recyclerView);
            }

        });

        loadingLayout.setOnRetryListener(this);
        countLayout.findViewById(R.id.btn_delete).setOnClickListener(this);

        // The menu text toggles between its two labels; entering edit mode is refused with a toast
        // when there are no collected cards to edit.
        toolbar.setCallback(new WDToolbar.Callback() {
            @Override
            public void onMenuTextClick(View view) {
                TextView menuView = (TextView) view;
                if (TextUtils.equals(menuView.getText().toString(), "编辑")) {
                    if (!hasCollectedItems()) {
                        ToastManager.appDefaultToast(ProductCollectActivity.this, "暂无需要编辑的已收藏商品");
                        return;
                    }
                    menuView.setText("完成");
                    enterEditMode();
                    WDUT.trackClickEvent("collect_item_edit");
                } else {
                    menuView.setText("编辑");
                    exitEditMode();
                    WDUT.trackClickEvent("collect_item_edit_done");
                }
            }

            @Override
            public void onMenuDrawableClick(View view) {
                onBackPressed();
            }
        });

        refreshButton = (ImageView) findViewById(R.id.wdb_refresh_btn);
        // Jumps the list back to position 0.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setSelection(0);
            }
        });

    }

    /**
     * True only when the first favorites page had items and the adapter still holds at least one
     * normal collected card; after deletions the first-page list stays non-empty, so the adapter
     * scan decides.
     */
    private boolean hasCollectedItems() {
        if (localTmp.firstPageData == null || localTmp.firstPageData.item == null || localTmp.firstPageData.item.isEmpty()) {
            return false;
        }

        if (adapter.getCount() <= 0) {
            return false;
        }
        for (ProductCard productCard : adapter.getData()) {
            if (productCard.getCardType() == ProductCard.TYPE_CARD_NORMAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Estimates the scrolled distance as first visible position times child height minus the first
     * child's top, which assumes rows of equal height. Example: position 20, height 300, top -50
     * gives 6050; on a 2000-pixel screen the threshold is 6000, so the button shows.
     */
    private void updateRefreshButton(RecyclerView recyclerView) {
        View firstItemView = recyclerView.getChildAt(0);
        if (firstItemView == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemIndex = manager.findFirstVisibleItemPosition();
        int hiddenHeight = -firstItemView.getTop() + firstVisibleItemIndex * firstItemView.getHeight();
        if (hiddenHeight >= AppUtil.getScreenHeight(this) * 3)
            refreshButton.setVisibility(View.VISIBLE);
        else
            refreshButton.setVisibility(View.GONE);

    }

    /**
     * Edit mode shows only the collected title and normal cards with every header removed, shows
     * the count bar at zero and saves the full list in localTmp.allData for exitEditMode.
     */
    private void enterEditMode() {
        if (adapter.getCount() <= 0) {
            return;
        }
        adapter.setEditMode(ProductCollect2Adapter.EditMode.EDIT);
        recyclerView.removeAllHeadView();

        List<ProductCard> data = new ArrayList<>();
        for (ProductCard productCard : adapter.getData()) {
            if (productCard.getCardType() == ProductCard.TYPE_CARD_NORMAL || productCard.getCardType() == ProductCard.TYPE_CARD_NORMAL_TITLE)
                data.add(productCard);
        }

        // Copied into a new list so the snapshot is independent of the adapter list that is
        // replaced on the next line.
        localTmp.allData = new ArrayList<ProductCard>(adapter.getData());
        adapter.setNewData(data);
        recyclerView.setSelection(0);

        countLayout.setVisibility(View.VISIBLE);
        updateSelectedCount(0);

    }


    /**
     * A null snapshot, which deleteItems sets, means the list is reloaded from the server;
     * otherwise the ad header removed on entry is added again and the snapshot restored.
     * reopenPullUp resumes the loading that edit mode paused.
     */
    private void exitEditMode() {
        adapter.setEditMode(ProductCollect2Adapter.EditMode.NORMAL);
        countLayout.setVisibility(View.GONE);
        adapter.clearSelection();
        if (localTmp.allData == null) {
            loadFirstPage();
        } else {
            addTransformerAd();
            adapter.setNewData(localTmp.allData);
        }
        recyclerView.reopenPullUp();
    }

    /**
     * The number is coloured through an HTML font tag, and the delete button is enabled only when
     * at least one item is selected.
     */
    private void updateSelectedCount(int countInt) {
        TextView countText = (TextView) findViewById(R.id.text_count);
        String countTextString = "已选中" +
                "<font color='#F2263F'>" + countInt + "</font>" +
                "件商品";
        countText.setText(Html.fromHtml(countTextString));

        countLayout.findViewById(R.id.btn_delete).setEnabled(countInt > 0);
    }


    public FavProductPresenter newPresenter() {
        return new FavProductPresenter();
    }


    /**
     * Each call starts a fresh load: new local state, pending responses dropped, presenter pages
     * reset to 1. Type 100 marks the first favorites page in onFavoritesLoaded; any other type is
     * handled as a later page, and pull-up passes 101.
     */
    protected void loadFirstPage() {
        localTmp = new CollectLocalTmp();
        pendingItemCount = null;
        pendingGuess = null;

        if (getPresenter() != null) {
            getPresenter().firstLoad = true;
            getPresenter().guessPage = 1;
            getPresenter().page = 1;
            showLoading();
            getPresenter().loadPriceReduced();
            getPresenter().loadFavorites(100);
            getPresenter().loadItemCount();
        }
    }

    /**
     * Builds the list in order: ad header, price-reduced section, collected title, items and
     * optional clear card, then the buffered recommendations, and last the count card inserted at
     * index 0 so it sits above everything.
     */
    private void renderFirstPage() {
        loadingLayout.showNormal();
        adapter.getData().clear();
        recyclerView.removeAllHeadView();
        addTransformerAd();
        renderDownPrice();

        if (localTmp.firstPageData != null) {
            List<ProductInfo> list = localTmp.firstPageData.item;
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                List<ProductCard> data = new ArrayList<>();
                data.addAll(list);

                // The clear-invalid card is appended only when the adapter reports invalid item
                // ids.
                if (hasSelection()) {
                    DefaultProductCard subTitleCard = new DefaultProductCard();
                    subTitleCard.setCardType(ProductCard.TYPE_CARD_NORMAL_CLEAR);
                    data.add(subTitleCard);
                }
                // 在收藏商品列表前插入收藏分区的title
                DefaultProductCard titleCard = new DefaultProductCard();
                titleCard.setCardType(ProductCard.TYPE_CARD_NORMAL_TITLE);
                data.add(0, titleCard);
                adapter.addData(data);
                setMenuVisibility(View.VISIBLE);
            }
        }
        // The buffered response is taken and cleared before it is applied, so it is applied only
        // once; both flags are set by now, so it is not buffered again.
        if (pendingGuess != null) {
            RecommendRespV2 guess = pendingGuess;
            pendingGuess = null;
            onGuessULikeLoaded(guess);
        }
        if (pendingItemCount != null) {
            adapter.add(0, pendingItemCount);
            pendingItemCount = null;
        }
    }

    /**
     * The empty view is inflated once and added as a header only while detached, so repeated calls
     * do not stack it. The edit menu is hidden; guess-you-like is started by the callers.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = getLayoutInflater().inflate(R.layout.wdb_my_view_collection_product_item_empty, (ViewGroup) recyclerView.getContentView(), false);
        }

        ImageView imageView = (ImageView) emptyView.findViewById(R.id.iv_collect_empty);
        imageView.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(com.fenvolin.qualator.buyer.R.drawable.wdb_no_data));
        // The click listener is set again on each call and routes home with the "follow" source.
        if (emptyView.getParent() == null) adapter.addHeaderView(emptyView);

        emptyView.findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDBRoute.home(v.getContext(), "follow");
            }
        });
        setMenuVisibility(View.GONE);

    }

    /**
     * Adds nothing when price-reduced data is missing or empty. With more than three items only
     * three are shown plus an expand card. Example: five items give title, items 0 to 2, expand
     * card and topExpandCount 2; three or fewer give the title and all items.
     */
    private void renderDownPrice() {

        if (localTmp.downPriceData == null) {
            return;
        }
        List<DownPriceProductInfo> downPriceList = localTmp.downPriceData.item;
        if (downPriceList == null || downPriceList.isEmpty()) {
            return;
        }
        List<ProductCard> fixedData = new ArrayList<>();
        if (downPriceList.size() > 3) {
            fixedData.addAll(downPriceList.subList(0, 3));
            //将3个商品加1个点击展开的card
            DefaultProductCard expandAllCard = new DefaultProductCard();
            expandAllCard.setCardType(ProductCard.TYPE_CARD_DOWN_PRICE_MORE);
            fixedData.add(expandAllCard);
            adapter.topExpandCount = downPriceList.size() - 3;
        } else {
            fixedData.addAll(downPriceList);
        }

        DefaultProductCard titleCard = new DefaultProductCard();
        titleCard.setCardType(ProductCard.TYPE_CARD_DOWN_PRICE_TITLE);
        fixedData.add(0, titleCard);
        adapter.addData(fixedData);
    }

    /**
     * Each call creates and registers a new ad view as a header; the callers remove all headers
     * beforehand (renderFirstPage directly, exitEditMode through enterEditMode), so ad headers do
     * not pile up.
     */
    private void addTransformerAd() {
        TransformerADView transformerADView = new TransformerADView(this);
        transformerADView.setCodeName("item_collect_cybertron_space");
        TransformerADHelper.getInstance().registerADView(this, transformerADView);
        recyclerView.addHeaderView(transformerADView);
    }

    public void showLoading() {
        loadingLayout.showLoading();
    }

    @Override
    public void onFavoritesLoaded(int type, FavProductBean favProductBean) {

        // Paging of favorites ends on a null bean, a null item list or a bean marked as the last
        // page.
        localTmp.fetchedNormalAll = favProductBean == null || favProductBean.lastPage || favProductBean.item == null;

        // The first page is stored and may trigger rendering; later pages are appended and, in
        // edit mode, also added to the snapshot so that leaving edit mode keeps them.
        if (type == 100) {
            localTmp.firstPageData = favProductBean;
            localTmp.fetchedNormal = true;
            maybeRenderFirstPage();
        } else {
            recyclerView.onRefreshComplete();
            if (favProductBean != null && favProductBean.item != null) {
                adapter.addData2(favProductBean.item);
                if (ProductCollect2Adapter.EditMode.EDIT == adapter.getEditMode() && localTmp.allData != null) {
                    localTmp.allData.addAll(favProductBean.item);
                }
            }
        }
        // Once every favorites page is in, the clear-invalid card is added when invalid items
        // exist, and then loading is paused in edit mode or recommendations start. For a
        // single-page first load this can run before rendering, in which case onGuessULikeLoaded
        // buffers the result.
        if (localTmp.fetchedNormalAll) {
            if (hasSelection()) {
                DefaultProductCard subTitleCard = new DefaultProductCard();
                subTitleCard.setCardType(ProductCard.TYPE_CARD_NORMAL_CLEAR);
                List<ProductCard> subTitleList = new ArrayList<>();
                subTitleList.add(subTitleCard);
                adapter.addData2(subTitleList);
                if (ProductCollect2Adapter.EditMode.EDIT == adapter.getEditMode() && localTmp.allData != null
                        && !localTmp.allData.contains(subTitleCard)) {
                    localTmp.allData.addAll(subTitleList);
                }
            }

            if (ProductCollect2Adapter.EditMode.EDIT == adapter.getEditMode()) {
                pauseLoadMore();
            } else {
                getPresenter().loadGuessULike();
            }
        }

    }

    private boolean hasSelection() {
        return adapter.getInvalidItemIds().size() > 0;
    }


    /**
     * Rendering waits for both the price-reduced and the favorites first page, whichever callback
     * arrives last triggers it.
     */
    private void maybeRenderFirstPage() {
        if (localTmp.fetchedDowns && localTmp.fetchedNormal) {
            renderFirstPage();
        }
    }

    /**
     * With content already shown only the refresh indicator is stopped; with an empty list the
     * error screen is shown, whose retry calls loadFirstPage through onRetry.
     */
    @Override
    public void onFavoritesFailed(int type, ThorException exception) {
        if (adapter.getCount() > 0) {
            recyclerView.onRefreshComplete();
        } else {
            loadingLayout.showError();
            setMenuVisibility(View.GONE);
        }
    }

    private void setMenuVisibility(int visibility) {
        toolbar.getMenuTextView().setVisibility(visibility);
    }

    /**
     * Code -1 shows the failure toast and removes nothing; a null result or code 0 shows the
     * success toast; any other code shows no toast but still removes the items. Action 1 is a
     * cancel of selected or single items, action 2 the clearing of invalid items.
     */
    @Override
    public void onCancelCollectSuccess(HashSet<String> itemIds, CollectCommodityRecordBean result, int action) {
        if (result != null && result.code == -1) {
            ToastManager.appDefaultToast(this, action == 1 ? "取消收藏失败" : "清除失效商品失败");
            return;
        }

        if (result == null || result.code == 0) {
            ToastManager.appDefaultToast(this, action == 1 ? "取消收藏成功" : "已清除失效商品");
        }

        removeItems(new ArrayList<>(itemIds));
    }

    @Override
    public void onCancelCollectFailed(ThorException exception) {
        ToastManager.appDefaultToast(this, exception);
    }


    public void pauseLoadMore() {
        recyclerView.pauseAutoLoading();
    }

    /**
     * After the adapter removes the items, the clear card goes when no invalid items remain, and
     * the collected title goes when no collected card remains, in which case the empty view and
     * recommendations replace it.
     */
    public void removeItems(List<String> itemIds) {
        if (itemIds == null || itemIds.size() == 0) {
            return;
        }

        adapter.removeItems(itemIds);

        if (adapter.getInvalidItemIds().isEmpty()) {
            DefaultProductCard subTitleCard = new DefaultProductCard();
            subTitleCard.setCardType(ProductCard.TYPE_CARD_NORMAL_CLEAR);
            // A fresh card of the same type is the search key, so finding the existing card
            // depends on DefaultProductCard's equality.
            int index = adapter.getData().indexOf(subTitleCard);
            if (index > -1) {
                adapter.remove(index);
            }
        }

        if (!hasCollectedItems()) {
            DefaultProductCard titleCard = new DefaultProductCard();
            titleCard.setCardType(ProductCard.TYPE_CARD_NORMAL_TITLE);
            int index = adapter.getData().indexOf(titleCard);
            if (index > -1) {
                adapter.remove(index);
            }
            showEmptyView();
            getPresenter().loadGuessULike();
        }

        updateSelectedCount(adapter.getSelectedIds().size());
    }

    /**
     * Both outcomes set fetchedDowns, so a failed price-reduced request still lets the first page
     * render, just without that section.
     */
    @Override
    public void onPriceReducedLoaded(DownPriceProductBean downPriceProductBean) {
        localTmp.downPriceData = downPriceProductBean;
        localTmp.fetchedDowns = true;
        maybeRenderFirstPage();
    }

    @Override
    public void onPriceReducedFailed(ThorException exception) {
        localTmp.fetchedDowns = true;
        maybeRenderFirstPage();
    }

    /**
     * A failed count request is ignored and no count card is shown.
     */
    @Override
    public void onItemCountFailed(ThorException exception) {

    }

    /**
     * An empty response pauses further loading. Before the first page is rendered the response is
     * buffered; the first applied batch gets a title card, later ones are appended, and the last
     * page pauses loading.
     */
    @Override
    public void onGuessULikeLoaded(RecommendRespV2 recommendResp) {
        recyclerView.onRefreshComplete();

        if (recommendResp == null || recommendResp.items == null || recommendResp.items.isEmpty()) {
            pauseLoadMore();
            return;
        }
        if (!localTmp.fetchedDowns || !localTmp.fetchedNormal) {
            pendingGuess = recommendResp;
            return;
        }
        if (localTmp.fetchedGuess) {
            adapter.addData2(recommendResp.items);
        } else {
            localTmp.fetchedGuess = true;
            DefaultProductCard titleCard = new DefaultProductCard();
            titleCard.setCardType(ProductCard.TYPE_CARD_LIKE_TITLE);
            List<ProductCard> card = new ArrayList<>(recommendResp.items.size() + 1);
            card.add(titleCard);
            card.addAll(recommendResp.items);
            adapter.addData(card);
        }

        if (recommendResp.lastPage) {
            pauseLoadMore();
        }

    }

    @Override
    public void onGuessULikeFailed(ThorException exception) {
        recyclerView.onRefreshComplete();
    }

    /**
     * Added at index 0 once the first page has rendered; before that it is buffered for
     * renderFirstPage.
     */
    @Override
    public void onItemCountLoaded(CountItemFeedResponse response) {
        if (response != null && response.itemList != null) {
            if (localTmp.fetchedDowns && localTmp.fetchedNormal) {
                adapter.add(0, response);
            } else {
                pendingItemCount = response;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        pluginPresenter.onDestroy();
    }

    @Override
    public void onPullDownToRefresh() {
    }


    /**
     * Outside edit mode, once all favorites are loaded, pull-up fetches the next recommendation
     * page; otherwise, including always in edit mode, it fetches the next favorites page as type
     * 101.
     */
    @Override
    public void onPullUpToRefresh() {
        if (adapter.getEditMode() != ProductCollect2Adapter.EditMode.EDIT && localTmp.fetchedNormalAll) {
            getPresenter().loadGuessULike();
        } else {
            getPresenter().loadFavorites(101);
        }

    }

    @Override
    public void onRetry(Object data) {
        loadFirstPage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Deleting requires at least one selected item and goes through a confirmation dialog.
        if (id == R.id.btn_delete) {
            HashSet<String> itemIds = adapter.getSelectedIds();
            if (itemIds.isEmpty()) {
                ToastManager.appDefaultToast(this, "请先选中要删除的商品");
                return;
            }
            confirmDelete(itemIds);
        }
    }

    private void confirmDelete(final HashSet<String> itemIds) {
        CommonDialog.newInstance()
                .isShowLeftButton(true)
                .setLeftButtonTextById(this, R.string.wdb_my_cancel)
                .setBodyText("确定删除已选中的商品吗？该项操作不可恢复。")
                .setCommonButtonTextById(this, R.string.wdb_my_delete)
                .setCommonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteItems(itemIds, 1);
                    }
                })
                .showDialog(this);
        WDUT.trackClickEvent("collect_item_edit_delete");
    }

    /**
     * Dropping the snapshot makes exitEditMode reload from the server instead of restoring a list
     * that still holds the deleted items.
     */
    private void deleteItems(HashSet<String> itemIds, int action) {
        if (itemIds == null || itemIds.isEmpty()) {
            return;
        }
        localTmp.allData = null;

        getPresenter().cancelCollect(action, itemIds);
    }

    /**
     * Opens the detail page and then tracks the click; the event name depends on the view mode,
     * and positionIndex is the card's index in the adapter list, -1 if absent.
     */
    private void openGoodsDetail(ProductInfo item) {
        if (item == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("product_id", item.itemId);
        params.put("adsk", item.adsk);
        WDBRoute.goodsDetail(this, params);

        HashMap<String, Object> properties = new HashMap<>(9);
        properties.put("itemId", item.itemId);
        properties.put("shopId", item.shopId);
        properties.put("moduleType", item.getCardType() == ProductCard.TYPE_CARD_NORMAL ? 1 : 0);
        properties.put("itemStatus", ProductCollect2Adapter.getItemStatus(item));
        properties.put("adsk", item.adsk);
        properties.put("adContent", item.isAdItem ? "1" : "0");
        properties.put("spoor", item.spoor);
        properties.put("positionIndex", adapter.getData().indexOf(item));

        if (adapter.getViewMode() == ProductCollect2Adapter.ViewMode.GRID) {
            properties.put("actionName", "go_item");
            WDUT.trackClickEvent("click_item", properties);
        } else {
            WDUT.trackClickEvent("collect_item_item", properties);
        }

    }


    /**
     * Unlike collected items, the recommendation's spoor is also passed to the detail page.
     */
    private void openRecommendDetail(RecommendItemModelV2 item) {
        if (item == null) {
            return;
        }

        Map<String, String> params = new HashMap<>(3);
        params.put("product_id", item.itemId);
        params.put("adsk", item.adsk);
        params.put("spoor", item.spoor);
        WDBRoute.goodsDetail(this, params);

        HashMap<String, Object> properties = new HashMap<>(5);
        properties.put("shopId", item.sellerId);
        properties.put("itemId", item.itemId);
        properties.put("adsk", item.adsk);
        properties.put("spoor", item.spoor);
        properties.put("cardType", "guesslike");
        WDUT.trackClickEvent("recitem_item", properties);

    }


    /**
     * Does nothing without invalid items; confirming clears them with action 2.
     */
    private void confirmClearInvalid() {
        final HashSet<String> invalidItemIds = adapter.getInvalidItemIds();
        if (invalidItemIds == null || invalidItemIds.isEmpty()) {
            return;
        }
        CommonDialog.newInstance()
                .isShowLeftButton(true)
                .setLeftButtonTextById(this, R.string.wdb_my_cancel)
                .setBodyText("确任清除失效商品吗?")
                .setCommonButtonTextById(this, R.string.wdb_my_delete)
                .setCommonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteItems(invalidItemIds, 2);
                    }
                }).showDialog(this);
        WDUT.trackClickEvent("collect_item_qingkong");
    }

    /**
     * In edit mode the back key clicks the menu text, which leaves edit mode instead of closing
     * the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (adapter != null && ProductCollect2Adapter.EditMode.EDIT == adapter.getEditMode()) {
                toolbar.getMenuTextView().performClick();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        // The system back and the toolbar icon share this path, so both leave edit mode first.
        if (adapter != null && ProductCollect2Adapter.EditMode.EDIT == adapter.getEditMode()) {
            toolbar.getMenuTextView().performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(ProductCard card, View view) {
        int cardType = card.getCardType();
        if (cardType == ProductCard.TYPE_CARD_NORMAL || cardType == ProductCard.TYPE_CARD_DOWN_PRICE) {
            openGoodsDetail((ProductInfo) card);
        } else if (cardType == ProductCard.TYPE_CARD_DOWN_PRICE_MORE) {
            //展开剩余的降价商品
            int index = adapter.getData().indexOf(card);
            // The card before the expand card is the last shown price-reduced item, and its index
            // in the full list marks where the rest starts. Example: title, d0, d1, d2, expand; d2
            // is at index 2, so subList(3, 5) replaces the expand card.
            if (index >= 0 && index < adapter.getData().size()) {
                ProductCard followItem = (ProductCard) adapter.getData().get(index - 1);
                adapter.remove(index);
                int last = localTmp.downPriceData.item.indexOf(followItem);
                List<DownPriceProductInfo> all = localTmp.downPriceData.item.subList(last + 1, localTmp.downPriceData.item.size());
                adapter.getData().addAll(index, all);
                // The whole list is refreshed, covering the removed card and the inserted items.
                adapter.notifyDataSetChanged();
            }
            HashMap<String, Object> map = new HashMap<>(1);
            map.put("moduleType", 0);
            WDUT.trackClickEvent("view_more", map);
        } else if (cardType == ProductCard.TYPE_CARD_GUESS) {
            openRecommendDetail((RecommendItemModelV2) card);
        } else if (cardType == ProductCard.TYPE_CARD_NORMAL_CLEAR) {
            confirmClearInvalid();
        }


    }

    @Override
    public void onSelectionChanged(ProductCard cardData, View view, int selectedCount) {
        // The toast fires only when the count becomes exactly 51, once on passing 50, not on every
        // further selection.
        if (selectedCount == 51) {
            ToastManager.appDefaultToast(view.getContext(), "单次操作建议不要超过50件");
        }
        updateSelectedCount(selectedCount);
    }

    @Override
    public void onItemMenu(ProductCard card, View view) {
        int id = view.getId();
        // The item's own delete button cancels just that item, with action 1.
        if (id == R.id.btn_delete) {
            //cancel collect
            HashSet<String> items = new HashSet<>(1);
            items.add(((ProductInfo) card).itemId);
            deleteItems(items, 1);

            WDUT.trackClickEvent("delete");
        }
        if (id == R.id.menu) {
            //switch between grid and list
            ProductCollect2Adapter.ViewMode viewMode = adapter.getViewMode();
            // A missing view mode is handled like List, so the first toggle switches to GRID.
            if (viewMode == null || viewMode == ProductCollect2Adapter.ViewMode.List) {
                adapter.setViewMode(ProductCollect2Adapter.ViewMode.GRID);
            } else if (viewMode == ProductCollect2Adapter.ViewMode.GRID) {
                adapter.setViewMode(ProductCollect2Adapter.ViewMode.List);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The plugin presenter wraps the base context before the activity uses it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void setTheme(int resId) {
        // Falls back to the requested theme when the plugin presenter returns 0.
        int realRes = pluginPresenter.getTheme(resId);
        super.setTheme(realRes != 0 ? realRes : resId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The plugin presenter is told of the intent before the start, and ActivityStore records
        // the start after it.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // This overload notifies the plugin presenter before starting.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void finish() {
        // ActivityStore checks the app task after the activity has been finished.
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }


    @Override
    public FavProductPresenter createPresenter() {
        // Presenter creation goes through newPresenter.
        return newPresenter();
    }
}
