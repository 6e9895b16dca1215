/*
 * Callbacks a presenter invokes to push a group page's state into its screen; all of them return
 * nothing, so results, errors and counts travel only in the arguments.
 */
package com.jalnelix.android.wdb.my.ui.view;

import com.jalnelix.android.lib.mvp.base.MvpView;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.my.thor.model.collect.ActionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.WeishopCollectShopBean;

/**
 * A group page: its shops, the per-shop actions, recommendations, and the like / follow / share counts.
 */
public interface SelfSyveVanView extends MvpView {
    void showFirstLoading();

    void onRefreshFinished();

    /**
     * loadType is passed both here and to onShopListFailed, so the screen can tell which kind of
     * load a result or an error belongs to.
     */
    void showShopList(int loadType, WeishopCollectShopBean result);

    void onNoMoreShops(WeishopCollectShopBean result);

    void onShopListFailed(int loadType, ThorException e);

    void removeShop(String shopId);

    void onShopPinned(String shopId);

    void onSpecialAttentionChanged(String shopId, boolean specialCollect);

    void onShopFeedShieldChanged(String shopId, boolean feedShield);

    void showRecommendedShops(boolean isEmptyList, boolean isRefresh, boolean hasMore);

    void onShareCountAdded(ActionResponse result);

    void onFavourChanged(boolean isCared, long count);

    /**
     * A failure still hands the screen a count to show.
     */
    void onFavourFailed(ThorException e, long count);

    void onGroupFollowChanged(boolean isFollowed, long count);

    void onGroupFollowFailed(ThorException e, long count);
}
