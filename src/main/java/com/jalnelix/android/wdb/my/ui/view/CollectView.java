/*
 * Callbacks for the favourite products page. Each request has a success and a failure method, and
 * each failure carries the ThorException. Only the favourites pair also carries a fromType value
 * alongside its result or error.
 */
package com.jalnelix.android.wdb.my.ui.view;

import com.jalnelix.android.lib.mvp.base.MvpView;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.business.common.group.collect.bean.CollectCommodityRecordBean;
import com.jalnelix.android.wdb.my.thor.model.collect.CountItemFeedResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.DownPriceProductBean;
import com.jalnelix.android.wdb.my.thor.model.collect.FavProductBean;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendRespV2;

import java.util.HashSet;

/**
 * The favourite products page: favourites, price drops, guess-you-like, item counts and removals.
 */
public interface CollectView extends MvpView {
    void onFavoritesLoaded(int fromType, FavProductBean result);

    void onFavoritesFailed(int fromType, ThorException e);

    void onPriceReducedLoaded(DownPriceProductBean result);

    void onPriceReducedFailed(ThorException e);

    void onGuessULikeLoaded(RecommendRespV2 result);

    void onGuessULikeFailed(ThorException e);

    void onItemCountLoaded(CountItemFeedResponse result);

    void onItemCountFailed(ThorException e);

    /**
     * Gets the removed product id set, the record and a list position rather than a fresh page.
     */
    void onCancelCollectSuccess(HashSet<String> productIds, CollectCommodityRecordBean record, int position);

    void onCancelCollectFailed(ThorException e);
}
