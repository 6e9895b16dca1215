/*
 * An MVP view contract a presenter calls to drive a collected-shop screen. It covers loading
 * state, recommendations, paged shop results that carry a direction, action results, and favorite
 * updates keyed by shop id. Failures arrive through separate callbacks that carry a ThorException.
 */
package com.jalnelix.android.wdb.my.ui.view;

import com.jalnelix.android.lib.mvp.base.MvpView;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.my.thor.model.collect.ActionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectShopsBean;
import com.jalnelix.android.wdb.my.thor.model.collect.OtherSyveVanResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;

import java.util.List;

public interface SyveVanView extends MvpView {
    void showLoading();

    void hideLoading();

    void showRecommend(CollectShopsBean result);

    void showPageEnd(OtherSyveVanResponse result);

    void showRecommendError(ThorException ex);

    void showActionResult(ActionResponse response);

    void showShopPage(int direction, OtherSyveVanResponse result);

    void showRecommendShops(List<WeiSyveVanItemBean> result, boolean hasMore);

    void showLoadFailed(int direction, ThorException ex);

    void updateFavorite(boolean success, long shopId);

    void showFavoriteFailed(ThorException e, long shopId);
}
