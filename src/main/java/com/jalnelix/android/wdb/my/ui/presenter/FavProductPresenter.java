/*
 * Fetches a user's favourite products, price-reduced products, "guess you like" recommendations
 * and an item count through AresService, and hands each result or failure to the attached
 * CollectView; every callback returns early once the view has detached. The page counter advances
 * only on a successful favourites load, and loadPriceReduced requests that same page. A favourites
 * load with fromType 100 records itemInfo, which later loadGuessULike calls send. Recommendations
 * can therefore carry it only after such a load has succeeded, while guessPage advances on its own
 * with each successful recommendation load.
 */
package com.jalnelix.android.wdb.my.ui.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.mvp.base.MvpBasePresenter;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.group.collect.CommodityCollectControlCenter;
import com.jalnelix.android.wdb.business.common.group.collect.bean.CollectCommodityRecordBean;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.CountItemFeedResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.DownPriceProductBean;
import com.jalnelix.android.wdb.my.thor.model.collect.FavProductBean;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductInfo;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendRespV2;
import com.jalnelix.android.wdb.my.thor.request.GetFavProductRequest;
import com.jalnelix.android.wdb.my.ui.view.CollectView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class FavProductPresenter extends MvpBasePresenter<CollectView> {
    public boolean firstLoad = true;
    /**
     * Next favourites page to request, starting at 1; a fromType 100 load sets it back to 1 and
     * each successful favourites response increments it.
     */
    public int page = 1;
    public int guessPage = 1;

    public void loadFavorites(final int fromType) {
        if (!isViewAttached())
            return;

        if (firstLoad) {
            firstLoad = false;
        }

        // 100: reload from the first page and remember the latest items for recommendations
        if (100 == fromType) {
            page = 1;
        }
        // Requests up to 30 items with sort 1; page is read now, before the asynchronous response,
        // so calls made before a response arrives request the same page.
        GetFavProductRequest favRequest = new GetFavProductRequest();
        favRequest.setLimit(30);
        favRequest.setPage(page);
        favRequest.setSort(1);

        ThorManager.getInstance().getService(AresService.class).getCollectItems(favRequest, new ThorCallback<FavProductBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, FavProductBean result) {
                if (!isViewAttached())
                    return;
                // Records up to the first 10 items as a JSON object mapping itemId to the collect
                // time from formatTime: 25 items give 10 entries, 3 give 3, and a repeated itemId
                // keeps its last time. A null or empty result leaves any earlier itemInfo in
                // place.
                if (100 == fromType && result != null && result.item != null && !result.item.isEmpty()) {
                    JSONObject jSONObject = new JSONObject();
                    int minValue = Math.min(10, result.item.size());
                    for (int i = 0; i < minValue; i++) {
                        ProductInfo productInfo = result.item.get(i);
                        jSONObject.put(productInfo.itemId, formatTime(Long.valueOf(productInfo.collectTime)));
                    }
                    itemInfo = jSONObject.toJSONString();
                }

                getView().onFavoritesLoaded(fromType, result);
                // Advanced only after the view has the data; a failure leaves page unchanged, so
                // the next call asks for the same page again.
                page += 1;
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached())
                    return;

                getView().onFavoritesFailed(fromType, e);
            }
        });
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default time zone; any exception,
     * including a null argument unboxed inside the try, yields an empty string.
     */
    public String formatTime(Long l) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l.longValue()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unfollows all given product ids in one request; the set is copied into a list in its
     * iteration order, and position and the original set go back to the view unchanged on success.
     */
    public void cancelCollect(final int position, final HashSet<String> productIds) {
        ArrayList<String> productIdList = new ArrayList<>(productIds.size());
        productIdList.addAll(productIds);

        CommodityCollectControlCenter.CommodityCollectParam param = new CommodityCollectControlCenter.CommodityCollectParam();
        param.productIds = productIdList;
        CommodityCollectControlCenter.getInstance().cancelCollectItem(param, new ThorCallback<CollectCommodityRecordBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, CollectCommodityRecordBean collectCommodityRecordBean) {
                if (!isViewAttached())
                    return;

                getView().onCancelCollectSuccess(productIds, collectCommodityRecordBean, position);
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached())
                    return;

                getView().onCancelCollectFailed(e);
            }
        }, false);
    }

    public void loadPriceReduced() {
        if (!isViewAttached()) return;

        final GetFavProductRequest request = new GetFavProductRequest();
        request.setLimit(30);
        // Shares the favourites page counter without advancing it, so the page asked for depends
        // on how many favourites pages have loaded.
        request.setPage(this.page);
        request.setSort(1);
        ThorManager.getInstance().getService(AresService.class).priceReduceItems(request, new ThorCallback<DownPriceProductBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, DownPriceProductBean result) {
                if (!isViewAttached()) return;
                getView().onPriceReducedLoaded(result);
            }

            @Override
            public void onFailure(ThorException exception) {
                if (!isViewAttached()) return;

                getView().onPriceReducedFailed(exception);
            }
        });
    }

    /**
     * JSON of recent favourites from the last fromType 100 load that returned items; null until
     * then and kept across later loads.
     */
    String itemInfo;

    public void loadGuessULike() {
        if (!isViewAttached()) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", guessPage);
        map.put("source", "wd_item_collect_glike");
        // Without a prior fromType 100 load the request carries only page and source.
        if (!TextUtils.isEmpty(itemInfo)) {
            map.put("itemInfo", itemInfo);
        }
        ThorManager.getInstance().getService(AresService.class).guessULike14(map, new ThorCallback<RecommendRespV2>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, RecommendRespV2 result) {
                if (!isViewAttached()) return;
                // Incremented only on success, so a failed load retries the same recommendation
                // page.
                guessPage += 1;
                getView().onGuessULikeLoaded(result);
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached()) return;

                getView().onGuessULikeFailed(e);
            }
        });
    }

    /**
     * Fetches a count with no parameters and forwards it; no presenter state is read or changed.
     */
    public void loadItemCount() {
        if (!isViewAttached()) return;

        ThorManager.getInstance().getService(AresService.class).countItemFeed(new ThorCallback<CountItemFeedResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, CountItemFeedResponse result) {
                if (!isViewAttached()) return;

                getView().onItemCountLoaded(result);
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached()) return;

                getView().onItemCountFailed(e);
            }
        });
    }
}
