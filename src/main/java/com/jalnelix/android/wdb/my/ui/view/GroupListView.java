package com.jalnelix.android.wdb.my.ui.view;

import com.jalnelix.android.lib.mvp.base.MvpView;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.my.thor.model.collect.BaseShopGroup;

import java.util.List;

/**
 * The grid of shop groups: a page of groups, the invalid groups that follow them, and failures.
 */
public interface GroupListView extends MvpView {
    void showLoading();

    void hideLoading();

    void onShopGroupsLoaded(List<BaseShopGroup> groups, int pullType);

    void onInvalidGroupsLoaded(List<BaseShopGroup> groups);

    void onLoadFailed(ThorException e, int pullType);
}
