/*
 * Pages through followed shop groups, or favourite followed shops when groupType is not 0, plus
 * invalid groups, and delivers them to a GroupListView together with the caller's requestId.
 * shopPage and invalidPage hold the next page of each list and grow as responses arrive. showTitle
 * makes the invalid-groups header appear once per reset, and firstLoad decides whether loadData
 * shows the loading indicator. Calling refresh before reloading from the start makes pages, header
 * and loading indicator all start over.
 */
package com.jalnelix.android.wdb.my.ui.presenter;

import com.jalnelix.android.lib.mvp.base.MvpBasePresenter;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.BaseShopGroup;
import com.jalnelix.android.wdb.my.thor.model.collect.InvalidGroupTitleBean;
import com.jalnelix.android.wdb.my.thor.model.collect.InvalidGroups;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopGroups;
import com.jalnelix.android.wdb.my.thor.request.BasePageRequest;
import com.jalnelix.android.wdb.my.ui.view.GroupListView;

import java.util.ArrayList;
import java.util.List;

public class ShopGroupPresenter extends MvpBasePresenter<GroupListView> {
    private String groupSource;
    /**
     * 0 selects getFollowShops; any other value selects getFavoriteFollowShops and lets loadData
     * page invalid groups.
     */
    public int groupType;

    public final int pageSize = 20;

    public boolean firstLoad = true;
    public boolean showTitle = true;
    public int shopPage = 1;
    public int invalidPage = 1;
    public long cursor = 0;
    public boolean canLoadExtra = true;

    public ShopGroupPresenter(String groupSource, int groupType) {
        this.groupSource = groupSource;
        this.groupType = groupType;
    }

    /**
     * Rewinds both lists and re-arms the header but leaves firstLoad alone, so the next load shows
     * no loading indicator; refresh sets that too.
     */
    public void reset() {
        shopPage = 1;
        invalidPage = 1;
        showTitle = true;
    }

    public void refresh() {
        reset();
        firstLoad = true;
    }

    public void loadData(int requestId) {
        if (!isViewAttached()) return;

        if (firstLoad) {
            firstLoad = false;
            getView().showLoading();
        }
        if (this.groupType == 0) {
            loadShopGroups(requestId);
        } else {
            // Within this class invalidPage grows only inside loadInvalidGroups, so for a non-zero
            // type the first invalid page has to be requested by calling loadInvalidGroups
            // directly; after that loadData keeps paging invalid groups.
            if (invalidPage > 1) {
                loadInvalidGroups(requestId);
            } else {
                loadShopGroups(requestId);
            }
        }
    }

    public void loadShopGroups(final int requestId) {
        final BasePageRequest request = new BasePageRequest();
        request.setPage(this.shopPage);
        request.setLimit(pageSize);
        if (this.groupType == 0) {
            ThorManager.getInstance().getService(AresService.class).getFollowShops(request, new ThorCallback<ShopGroups>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, ShopGroups result) {
                    showShopGroups(result, requestId);
                }

                @Override
                public void onFailure(ThorException exception) {
                    showError(exception, requestId);
                }
            });
        } else
                ThorManager.getInstance().getService(AresService.class).getFavoriteFollowShops(request, new ThorCallback<ShopGroups>() {
                    @Override
                    public void onSuccess(ThorStatus thorStatus, ShopGroups result) {
                        showShopGroups(result, requestId);
                    }

                    @Override
                    public void onFailure(ThorException exception) {
                        showError(exception, requestId);
                    }
                });
    }

    public void loadInvalidGroups(final int requestId) {
        BasePageRequest request = new BasePageRequest();
        request.setPage(this.invalidPage);
        request.setLimit(pageSize);
        ThorManager.getInstance().getService(AresService.class).getFailureCollect(request, new ThorCallback<InvalidGroups>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, InvalidGroups result) {
                // Advanced on success and on failure alike, so a failed page is skipped rather
                // than retried.
                invalidPage += 1;
                showInvalidGroups(result, requestId);
            }

            @Override
            public void onFailure(ThorException exception) {
                invalidPage += 1;
                showError(exception, requestId);
            }
        });
    }

    private void showInvalidGroups(InvalidGroups groups, int requestId) {
        if (!isViewAttached()) return;

        // A null response or group list reaches the view as null and leaves the loading indicator
        // shown. Otherwise the first page after a reset gets an InvalidGroupTitleBean with
        // groups.num prepended, so 20 groups arrive as 21 items and later pages as 20.
        if (groups != null && groups.groupList != null) {
            getView().hideLoading();
            List<BaseShopGroup> valid = new ArrayList<BaseShopGroup>();
            valid.addAll(groups.groupList);
            if (showTitle) {
                InvalidGroupTitleBean title = new InvalidGroupTitleBean();
                title.invalidNum = groups.num;
                valid.add(0, title);
                showTitle = false;
            }
            getView().onInvalidGroupsLoaded(valid);
        } else {
            getView().onInvalidGroupsLoaded(null);
        }
    }

    private void showShopGroups(ShopGroups groups, int requestId) {
        // Cleared before the attachment check, so a response arriving after detach still ends the
        // first-load phase.
        firstLoad = false;
        if (!isViewAttached()) return;

        shopPage += 1;
        getView().hideLoading();
        List<BaseShopGroup> valid = new ArrayList<BaseShopGroup>();
        valid.addAll(groups.getGroups());
        getView().onShopGroupsLoaded(valid, requestId);
    }

    private void showError(ThorException exception, int requestId) {
        firstLoad = false;
        if (!isViewAttached()) return;

        // Shared by both list types: shopPage advances here even when the failure came from
        // loadInvalidGroups, which has already advanced invalidPage.
        shopPage += 1;
        getView().hideLoading();
        getView().onLoadFailed(exception, requestId);
    }
}
