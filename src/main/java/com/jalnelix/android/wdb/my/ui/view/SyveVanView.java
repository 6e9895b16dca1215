package com.jalnelix.android.wdb.my.ui.view;

import com.jalnelix.android.lib.mvp.base.MvpView;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.my.thor.model.collect.ActionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectShopsBean;
import com.jalnelix.android.wdb.my.thor.model.collect.OtherSyveVanResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;

import java.util.List;

/**
 * Callbacks through which the shop-collection presenter reports loading, results and errors to its
 * screen.
 */
public interface SyveVanView extends MvpView {
    void showLoading();

    void hideLoading();

    void onShopsLoaded(CollectShopsBean result);

    void onOtherShopsLoaded(OtherSyveVanResponse result);

    void onError(ThorException ex);

    void onActionSuccess(ActionResponse response);

    void onOtherShopsLoaded(int direction, OtherSyveVanResponse result);

    void onItemsLoaded(List<WeiSyveVanItemBean> result, boolean hasMore);

    void onFailure(int direction, ThorException ex);

    /**
     * Reports whether the collect change for shopId succeeded.
     */
    void onCollectChanged(boolean success, long shopId);

    /**
     * Carries the shopId whose request failed.
     */
    void onErrorWithId(ThorException e, long shopId);
}
