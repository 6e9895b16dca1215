/*
 * Same role as SelfSyveVanView under different method names, plus showCpcItems for the CPC row.
 */
package com.jalnelix.android.wdb.my.ui.view;

import com.jalnelix.android.lib.mvp.base.MvpView;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.my.thor.model.collect.ActionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectCPCItems;
import com.jalnelix.android.wdb.my.thor.model.collect.WeishopCollectShopBean;

/**
 * A group page (the version with the CPC row): its shops, the per-shop actions, recommendations,
 * and the like / follow / share counts.
 */
public interface SyveVanView2 extends MvpView {
    void showLoading();

    void hideLoading();

    /**
     * loadMode is also passed to showShopsError, so the success and the failure of one load carry
     * the same value and can be matched.
     */
    void showShops(int loadMode, WeishopCollectShopBean result);

    void showNoMoreShops(WeishopCollectShopBean result);

    void showShopsError(int loadMode, ThorException e);

    void onShopRemoved(String shopId);

    void onSpecialAttentionChanged(String shopId, boolean specialCollect);

    void onFeedShieldChanged(String shopId, boolean feedShield);

    void onShopTopped(String shopId);

    void showRecommendShops(boolean isEmptyList, boolean isRefresh, boolean hasMore);

    /**
     * The CPC row gets its own call, apart from the shop list results.
     */
    void showCpcItems(CollectCPCItems items);

    void onShareNumberAdded(ActionResponse result);

    void onFavourChanged(boolean isCared, long count);

    void onFavourFailed(ThorException e, long count);

    void onGroupFavoriteChanged(boolean isFollowed, long count);

    /**
     * As with onFavourFailed, the error arrives together with a count for the screen to show.
     */
    void onGroupFavoriteFailed(ThorException e, long count);
}
