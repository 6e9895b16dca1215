/*
 * Drives a screen that lists the shops collected in one group, for either the logged-in owner or a
 * visiting user, and carries out the actions offered on that screen. Group and user identity live
 * in public fields (groupId, userId, creatorId) that callers set before loading; isSelf compares
 * userId with the logged-in id and picks owner or guest endpoints. Paged shop lists,
 * recommendation batches and group header data arrive through asynchronous ThorCallback results,
 * which update fields and then forward to the SyveVanView2, with most callbacks checking
 * isViewAttached first. Single actions such as removing, special attention, feed shielding,
 * topping, favour, group follow and sharing each build one request and report the outcome by toast
 * or view callback.
 */
package com.jalnelix.android.wdb.my.ui.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenvolin.Globals;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.tencent.tauth.UiError;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.mvp.base.MvpBasePresenter;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.group.collect.SyveVanControlCenter;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.ActionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectCPCItems;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectShopsBean;
import com.jalnelix.android.wdb.my.thor.model.collect.ShielduserFeedBean;
import com.jalnelix.android.wdb.my.thor.model.collect.TopGroupShopRequest;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.thor.model.collect.WeishopCollectShopBean;
import com.jalnelix.android.wdb.my.thor.request.RecShopRecommendNoSelfRequest;
import com.jalnelix.android.wdb.my.thor.request.RecShopRequest;
import com.jalnelix.android.wdb.my.thor.request.ShielduserFeedRequest;
import com.jalnelix.android.wdb.my.thor.request.SpecialAttentionRequest;
import com.jalnelix.android.wdb.my.thor.request.WeiSyveVanListRequest;
import com.jalnelix.android.wdb.my.ui.view.SyveVanView2;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.login.WdLogin;

import java.util.ArrayList;
import java.util.List;

public class SyveVanPresenter extends MvpBasePresenter<SyveVanView2> {
    public static final Logger logger = LogUtil.getLogger();
    /**
     * Passed as the third argument of showRecommendShops for guest recommendation batches;
     * loadRecommendGuest sets it from the response's lastPage flag.
     */
    boolean showRecommend;
    /**
     * Set in loadRecommend from the recommendShopNoSelf response only when it holds at least one
     * group; the view reads it after showRecommendShops(recommendAll, true, false).
     */
    public CollectShopsBean collectShops;
    /**
     * Recommendation shops the view reads after showRecommendShops; loadRecommend(true) swaps in
     * the response's list object, while loadRecommendGuest clears and refills this list in place.
     */
    public List<WeiSyveVanItemBean> shops = new ArrayList();
    /**
     * These header fields are filled only by a loadShops response in mode 100 with non-null data;
     * addFavour and followGroup send flShopGroupBackgroud and groupName back, and loadRecommend
     * copies groupName into CPC results.
     */
    public String shareUrl;
    public String flShopGroupBackgroud;
    public String groupName;
    public String groupRemark;
    /**
     * A value of "1" hides the list from guests; see isHidden.
     */
    public String hide;
    /**
     * Whose collection is shown; set through setUserId and compared with the login id in isSelf.
     */
    public String userId;
    /**
     * Sent only by followGroup as the request's userId; setCreatorId keeps the previous value when
     * handed an empty id.
     */
    public String creatorId;
    /**
     * "0" marks the default group, so an unset group counts as default in isDefaultGroup.
     */
    public String groupId = "0";
    /**
     * Sent as topShopId with each list request, but only when non-empty.
     */
    public String topShopId = "";
    /**
     * Next list page to request; starts at 1, reset by mode 100 and advanced after each shown,
     * non-empty page.
     */
    public int page = 1;
    /**
     * Page-one recommendation shops beyond the first two, kept so the next loadRecommendGuest call
     * can show them without a request.
     */
    private List<WeiSyveVanItemBean> cachedShops = new ArrayList();
    /**
     * Next guest recommendation page; advanced only when a response contains shops.
     */
    public int recPage = 1;
    /**
     * Makes showLoading run only on the first loadShops call made while a view is attached.
     */
    public boolean firstLoad = true;

    /**
     * Requests one page of 32 shops for the current group and hands it to the view; nothing
     * happens without an attached view. Example: called with 100 while page is 4, it requests page
     * 1 and, on a visible non-empty reply, page becomes 2, so a later call with another mode
     * requests page 2.
     */
    public void loadShops(final int loadMode) {
        if (isViewAttached()) {
            if (firstLoad) {
                firstLoad = false;
                ((SyveVanView2) getView()).showLoading();
            }
            // load mode 100 restarts from the first page
            if (100 == loadMode) {
                page = 1;
            }
            // The request copies the fields as they are now, so field changes after this point do
            // not alter the page being fetched.
            WeiSyveVanListRequest listRequest = new WeiSyveVanListRequest();
            listRequest.limit = 32;
            listRequest.page = page;
            listRequest.groupId = groupId;
            listRequest.userId = userId;
            if (!TextUtils.isEmpty(topShopId)) {
                listRequest.topShopId = topShopId;
            }
            ThorCallback<WeishopCollectShopBean> callback = new ThorCallback<WeishopCollectShopBean>() {
                @Override
                public void onSuccess(@NonNull ThorStatus status, @Nullable WeishopCollectShopBean data) {
                    if (isViewAttached()) {
                        // Header fields and hideLoading are handled only for mode 100, so paging
                        // calls leave the group header untouched.
                        if (100 == loadMode) {
                            SyveVanPresenter.this.getView().hideLoading();
                            if (data != null) {
                                shareUrl = data.shareUrl;
                                flShopGroupBackgroud = data.flShopGroupBackgroud;
                                groupName = data.groupName;
                                groupRemark = data.groupRemark;
                                hide = data.hide;
                                // The creator id is taken only when the response carries one;
                                // setCreatorId also skips empty strings.
                                if (data.creator != null && data.creator.userId != null) {
                                    setCreatorId(data.creator.userId);
                                }
                            }
                        }
                        // A page is shown only when it has shops and is not hidden from this
                        // viewer; then page advances, and a lastPage flag also tells the view
                        // nothing more follows. Otherwise showNoMoreShops gets data that may be
                        // null and page stays put, so the next call asks for the same page.
                        if (data != null && data.shops != null && !data.shops.isEmpty() && !isHidden(data.hide)) {
                            getView().showShops(loadMode, data);
                            page++;
                            if (data.shops.size() == 0 || data.lastPage) {
                                getView().showNoMoreShops(data);
                            }
                        } else {
                            getView().showNoMoreShops(data);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull ThorException e) {
                    if (isViewAttached()) {
                        // The page counter is not touched on failure, so repeating the call
                        // requests the same page again.
                        getView().showShopsError(loadMode, e);
                    }
                }
            };
            // The owner endpoint or the guest endpoint is chosen at request time from isSelf, so
            // userId must already be set.
            if (isSelf()) {
                ThorManager.getInstance().getService(AresService.class).getFollowShopByGroup(listRequest, callback);
            } else {
                ThorManager.getInstance().getService(AresService.class).guestFollowShopByGroup(listRequest, callback);
            }
        }
    }

    /**
     * The owner always sees the list; for anyone else it is hidden only when hide is exactly "1",
     * and null or any other value counts as visible.
     */
    private boolean isHidden(String hide) {
        if (isSelf()) {
            return false;
        } else if ("1".equals(hide)) {
            return true;
        }
        return false;
    }

    /**
     * Removes the shop through SyveVanControlCenter; the toasts use the application context, so
     * they show even after the view detaches, while onShopRemoved goes only to an attached view
     * and only when the response reports success.
     */
    public void cancelCollect(final String shopId) {
        SyveVanControlCenter.getInstance().cancelSyveVan(shopId, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable SimpleResponse data) {
                if (data != null && data.success) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "移除成功");
                    if (isViewAttached()) {
                        getView().onShopRemoved(shopId);
                    }
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "移除失败");
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(Globals.getApplication(), "移除失败");
            }
        });
    }

    /**
     * Turns on special attention for the shop; success needs the response to be Boolean.TRUE, so a
     * null or false body counts as failure. On transport failure the toast shows the server
     * description when non-empty, else the generic retry text.
     */
    public void openSpecialAttention(final String shopId) {
        SpecialAttentionRequest request = new SpecialAttentionRequest();
        request.shopId = shopId;
        ThorCallback<Boolean> callback = new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable Boolean data) {
                if (Boolean.TRUE.equals(data)) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "特别关注的店可接受实时上新push提醒");
                    if (isViewAttached()) {
                        getView().onSpecialAttentionChanged(shopId, true);
                    }
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "开启失败，请重试");
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), TextUtils.isEmpty(e.getDescription()) ? "开启失败，请重试" : e.getDescription());
            }
        };
        ThorManager.getInstance().getService(AresService.class).specialAttention(request, callback);
    }

    /**
     * Same flow as openSpecialAttention against the cancel endpoint, reporting false to
     * onSpecialAttentionChanged.
     */
    public void cancelSpecialAttention(final String shopId) {
        SpecialAttentionRequest request = new SpecialAttentionRequest();
        request.shopId = shopId;
        ThorCallback<Boolean> callback = new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable Boolean data) {
                if (Boolean.TRUE.equals(data)) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "已取消特别关注");
                    if (isViewAttached()) {
                        getView().onSpecialAttentionChanged(shopId, false);
                    }
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消失败，请重试");
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), TextUtils.isEmpty(e.getDescription()) ? "取消失败，请重试" : e.getDescription());
            }
        };
        ThorManager.getInstance().getService(AresService.class).cancelSpecialAttention(request, callback);
    }

    /**
     * Shields the shop's feed; the view gets onFeedShieldChanged(shopId, true) only when the
     * response's success flag is set, and a transport failure toasts the exception description as
     * it is.
     */
    public void shieldFeed(final String shopId) {
        ShielduserFeedRequest request = new ShielduserFeedRequest();
        request.shopId = shopId;
        ThorCallback<ShielduserFeedBean> callback = new ThorCallback<ShielduserFeedBean>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable ShielduserFeedBean data) {
                if (data != null && data.success) {
                    if (isViewAttached()) {
                        getView().onFeedShieldChanged(shopId, true);
                    }
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "屏蔽动态失败，请重试");
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
            }
        };
        ThorManager.getInstance().getService(AresService.class).shieldUserFeed(request, callback);
    }

    /**
     * Reverse of shieldFeed with the same checks, reporting false to onFeedShieldChanged.
     */
    public void unShieldFeed(final String shopId) {
        ShielduserFeedRequest request = new ShielduserFeedRequest();
        request.shopId = shopId;
        ThorCallback<ShielduserFeedBean> callback = new ThorCallback<ShielduserFeedBean>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable ShielduserFeedBean data) {
                if (data != null && data.success) {
                    if (isViewAttached()) {
                        getView().onFeedShieldChanged(shopId, false);
                    }
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消屏蔽动态失败，请重试");
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
            }
        };
        ThorManager.getInstance().getService(AresService.class).unShieldUserFeed(request, callback);
    }

    /**
     * Compares with "0", the field's initial value, so a presenter whose groupId was never
     * assigned counts as the default group.
     */
    public boolean isDefaultGroup() {
        return "0".equals(groupId);
    }

    /**
     * Pins the shop within the current group. The success toast depends on data.success, but
     * onShopTopped is sent to an attached view for every transport-level success, whatever that
     * flag holds.
     */
    public void topShop(final String shopId) {
        TopGroupShopRequest request = new TopGroupShopRequest();
        request.shopId = shopId;
        request.groupId = groupId;
        ThorManager.getInstance().getService(AresService.class).topGroupShop(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable SimpleResponse data) {
                if (data != null && data.success) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "置顶成功");
                }
                if (isViewAttached()) {
                    getView().onShopTopped(shopId);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(Globals.getApplication(), "置顶失败");
            }
        });
    }

    public enum STATE {
        DELETE, HIDE, EMPTY
    }

    /**
     * An empty or null id falls back to the logged-in user's id from AuthorityManager; when no
     * user info is stored, the given empty or null value is kept.
     */
    public void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            AuthorityManager.FenvolinUserInfo userInfo = AuthorityManager.getFenvolinUserInfo(AppUtil.getAppContext());
            if (userInfo != null) {
                userId = userInfo.loginResponse.userId;
            }
        }
        this.userId = userId;
    }

    /**
     * Empty ids are ignored so a response without a creator cannot clear an id stored earlier.
     */
    public void setCreatorId(String creatorId) {
        if (!TextUtils.isEmpty(creatorId)) {
            this.creatorId = creatorId;
        }
    }

    /**
     * The login id is turned into text with String.valueOf before comparing; a null userId never
     * matches because equals(null) is false.
     */
    public boolean isSelf() {
        String currentUserId = String.valueOf(WdLogin.getInstance().getUserId());
        return currentUserId.equals(userId);
    }

    public void setShowRecommend(boolean show) {
        showRecommend = show;
    }

    /**
     * Dispatches on the style code: 1 and 2 call ShareJump.share with no listener set, 5 sets the
     * listener and calls shareCallWeibo, 6 only copies targetUrl, and any other code sets the
     * listener and calls ShareJump.share. Only the listener's completion callbacks post to
     * "platform_share_success", each with its own code; its error and cancel callbacks do nothing.
     */
    public void share(int style, String title, String desc, String imageUrl, String targetUrl) {
        OnShareCallbackListener listenner = new OnShareCallbackListener() {
            @Override
            public void onIUiListenerCompleteQQ(Object o) {
                WDMessager.getInstance().post("platform_share_success", 3);
            }

            @Override
            public void onIUiListenerErrorQQ(UiError uiError) {
            }

            @Override
            public void onIUiListenerCancelQQ() {
            }

            @Override
            public void onIUiListenerCompleteQQZone(Object o) {
                WDMessager.getInstance().post("platform_share_success", 4);
            }

            @Override
            public void onIUiListenerErrorQQZone(UiError uiError) {
            }

            @Override
            public void onIUiListenerCancelQQZone() {
            }

            @Override
            public void onIUiListenerCompleteWeiBo() {
                WDMessager.getInstance().post("platform_share_success", 5);
            }

            @Override
            public void onIUiListenerErrorWeiBo() {
            }

            @Override
            public void onIUiListenerCancelWeiBo() {
            }
        };

        switch (style) {
            case 1:
            case 2:
                ShareJump.share(AppUtil.getAppContext(), title, desc, imageUrl, targetUrl, style);
                break;

            case 5:
                ShareJump.setOnShareCallbackListener(listenner);
                ShareJump.shareCallWeibo(AppUtil.getAppContext(), title, desc, imageUrl, targetUrl, style, null, null, null);
                break;

            case 6:
                WdShare.getInstance().shareToCopyUrl(AppUtil.getAppContext(), targetUrl);
                break;

            default:
                ShareJump.setOnShareCallbackListener(listenner);
                ShareJump.share(AppUtil.getAppContext(), title, desc, imageUrl, targetUrl, style);
                break;
        }
    }

    /**
     * Takes one of three routes. With recommendAll, a single recommendShop call whose non-empty
     * result replaces shops is shown with a third argument of true. While recPage is 1, two
     * requests run side by side: CPC items, which then lead into loadRecommendGuest, and
     * recommendShopNoSelf, which fills collectShops. On later pages it goes straight to
     * loadRecommendGuest, which may serve cached shops.
     */
    public void loadRecommend(final boolean recommendAll) {
        RecShopRequest recShopRequest = new RecShopRequest();
        recShopRequest.groupId = groupId;
        recShopRequest.userId = userId;
        if (recommendAll) {
            ThorCallback<WeishopCollectShopBean> callback = new ThorCallback<WeishopCollectShopBean>() {
                @Override
                public void onSuccess(@NonNull ThorStatus status, @Nullable WeishopCollectShopBean data) {
                    if(isViewAttached()&& data!=null && data.shops!=null && !data.shops.isEmpty()) {
                        shops = data.shops;
                        getView().showRecommendShops(recommendAll, false, true);
                    }

                }

                @Override
                public void onFailure(@NonNull ThorException e) {
                }
            };
            ThorManager.getInstance().getService(AresService.class).recommendShop(recShopRequest, callback);
        } else if (recPage == 1) {
            ThorCallback<CollectCPCItems> callback = new ThorCallback<CollectCPCItems>() {
                @Override
                public void onSuccess(@NonNull ThorStatus status, @Nullable CollectCPCItems data) {
                    if (isViewAttached()) {
                        // The presenter's groupName is copied into the CPC result before the view
                        // receives it.
                        if (data != null && data.itemInfos != null) {
                            data.groupName = groupName;
                            getView().showCpcItems(data);
                        }
                        // Guest recommendations start only after the CPC call returns, so they
                        // follow the CPC items; after a success this happens only while attached,
                        // after a failure it happens regardless.
                        loadRecommendGuest(recommendAll);
                    }
                }

                @Override
                public void onFailure(@NonNull ThorException e) {
                    loadRecommendGuest(recommendAll);
                }
            };
            ThorManager.getInstance().getService(AresService.class).collectCPCRecItems(recShopRequest, callback);

            ThorCallback<CollectShopsBean> callback2 = new ThorCallback<CollectShopsBean>() {
                @Override
                public void onSuccess(@NonNull ThorStatus status, @Nullable CollectShopsBean data) {
                    if (isViewAttached()) {
                        if (data != null && data.groups != null && !data.groups.isEmpty()) {
                            collectShops = data;
                            getView().showRecommendShops(recommendAll, true, false);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull ThorException e) {
                }
            };
            ThorManager.getInstance().getService(AresService.class).recommendShopNoSelf(recShopRequest, callback2);
        } else {
            loadRecommendGuest(recommendAll);
        }
    }

    /**
     * Worked trace: a page-one reply of 10 shops puts 2 into shops and 8 into cachedShops, and
     * recPage becomes 2. The next call finds the cache non-empty, shows those 8 and empties the
     * cache without a request. The call after that fetches page 2 with limit 10 and shows every
     * returned shop. Clearing shops first means each display holds only the current batch.
     */
    private void loadRecommendGuest(final boolean recommendAll) {
        shops.clear();
        // The cache path returns before any request and leaves recPage unchanged.
        if (cachedShops != null && cachedShops.size() > 0) {
            for (WeiSyveVanItemBean shop : cachedShops) {
                shops.add(shop);
            }
            cachedShops.clear();
            getView().showRecommendShops(recommendAll, false, showRecommend);
            return;
        }
        final RecShopRecommendNoSelfRequest recShopRequest = new RecShopRecommendNoSelfRequest();
        recShopRequest.groupId = groupId;
        recShopRequest.userId = userId;
        recShopRequest.page = recPage;
        // Ten per page: on page one that is the two shown at once plus the eight cached.
        recShopRequest.limit = 1 + 9;
        ThorCallback<WeishopCollectShopBean> callback = new ThorCallback<WeishopCollectShopBean>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable WeishopCollectShopBean data) {
                if (isViewAttached()) {
                    // Later pages set showRecommend from lastPage before showing, so the view
                    // receives that page's flag.
                    if (data != null && recPage != 1) {
                        setShowRecommend(data.lastPage);
                    }
                    if (data != null && data.shops != null && !data.shops.isEmpty()) {
                        if (recPage == 1) {
                            // first two shops are shown now, the rest is kept for the next request
                            for (int i = 0; i < data.shops.size(); i++) {
                                if (i == 0 || i == 1) {
                                    shops.add(data.shops.get(i));
                                } else {
                                    cachedShops.add(data.shops.get(i));
                                }
                            }

                        } else {
                            for (WeiSyveVanItemBean shop : data.shops) {
                                shops.add(shop);
                            }
                        }
                        getView().showRecommendShops(recommendAll, false, showRecommend);
                        // recPage advances only when shops arrived, so an empty reply leaves the
                        // same page for the next call.
                        recPage++;
                    }
                    // Checked after the increment, so it is reached only when page one came back
                    // without shops, and it records that reply's lastPage flag.
                    if (data != null && recPage == 1) {
                        setShowRecommend(data.lastPage);
                    }
                }

            }


            @Override
            public void onFailure(@NonNull ThorException e) {
            }
        };
        ThorManager.getInstance().getService(AresService.class).recommendShopGuest(recShopRequest, callback);
    }


    /**
     * Reports the share-count result to an attached view, passing the response even when it is
     * null; a failure leaves the view untouched.
     */
    public void addShare() {
        final RecShopRequest recRequest = new RecShopRequest();
        recRequest.groupId = groupId;
        recRequest.userId = userId;
        ThorCallback<ActionResponse> callback = new ThorCallback<ActionResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable ActionResponse data) {
                if (isViewAttached()) {
                    SyveVanPresenter.this.getView().onShareNumberAdded(data);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                if (!isViewAttached()) {
                }
            }
        };
        ThorManager.getInstance().getService(AresService.class).addShareNumber(recRequest, callback);
    }

    /**
     * visibleFavour is the count the view currently shows; it comes back unchanged on failure so
     * the view can restore it, while success passes the server's number.
     */
    public void cancelFavour(final long visibleFavour) {
        final RecShopRequest recRequest = new RecShopRequest();
        recRequest.groupId = groupId;
        recRequest.userId = userId;
        ThorCallback<ActionResponse> callback = new ThorCallback<ActionResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable ActionResponse data) {
                if (isViewAttached() && data != null) {
                    SyveVanPresenter.this.getView().onFavourChanged(false, data.number);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                if (isViewAttached()) {
                    SyveVanPresenter.this.getView().onFavourFailed(e, visibleFavour);
                }
            }
        };
        ThorManager.getInstance().getService(AresService.class).cancelFavourNumber(recRequest, callback);
    }

    /**
     * Same flow as cancelFavour, but the request also carries the group background and name.
     */
    public void addFavour(final long visibleFavour) {
        final RecShopRequest recRequest = new RecShopRequest();
        recRequest.groupId = groupId;
        recRequest.userId = userId;
        recRequest.flShopGroupBackgroud = flShopGroupBackgroud;
        recRequest.groupName = groupName;

        ThorCallback<ActionResponse> callback = new ThorCallback<ActionResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable ActionResponse data) {
                if (isViewAttached() && data != null) {
                    SyveVanPresenter.this.getView().onFavourChanged(true, data.number);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                if (isViewAttached()) {
                    SyveVanPresenter.this.getView().onFavourFailed(e, visibleFavour);
                }
            }
        };
        ThorManager.getInstance().getService(AresService.class).addFavourNumber(recRequest, callback);
    }


    /**
     * Sends creatorId, not userId, as the request's user. Success needs hasFavorite to be true,
     * and then the count becomes visibleFavour + 1, so 7 becomes 8; otherwise a toast shows and
     * the count stays as it was.
     */
    public void followGroup(final long visibleFavour) {
        RecShopRequest request = new RecShopRequest();
        request.groupId = groupId;
        request.userId = creatorId;
        request.groupName = groupName;
        request.flShopGroupBackgroud = flShopGroupBackgroud;
        ThorCallback<ActionResponse> callback = new ThorCallback<ActionResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable ActionResponse data) {
                if (isViewAttached()) {
                    boolean success = data != null && data.hasFavorite;
                    if (!success) {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), "关注失败");
                    }
                    getView().onGroupFavoriteChanged(success, success ? visibleFavour + 1 : visibleFavour);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                if (isViewAttached()) {
                    // A default message is filled in when the server sends none, so the view
                    // receives text along with the exception.
                    if (e != null && TextUtils.isEmpty(e.getDescription())) {
                        e.setDescription("关注失败");
                    }
                    getView().onGroupFavoriteFailed(e, visibleFavour);
                }
            }
        };
        ThorManager.getInstance().getService(AresService.class).addGroupFavorite(request, callback);
    }


    /**
     * Sends userId rather than creatorId. The result depends on hasFavorite: when true, the view
     * gets false and visibleFavour - 1, so 7 becomes 6; when false or data is null, it gets true
     * and the unchanged count, plus a failure toast.
     */
    public void unfollowGroup(final long visibleFavour) {
        final RecShopRequest recRequest = new RecShopRequest();
        recRequest.groupId = groupId;
        recRequest.userId = userId;
        ThorCallback<ActionResponse> callback = new ThorCallback<ActionResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable ActionResponse data) {
                if (isViewAttached()) {
                    boolean success = data != null && data.hasFavorite;
                    if (!success) {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注失败");
                    }
                    getView().onGroupFavoriteChanged(success ? false : true, success ? visibleFavour - 1 : visibleFavour);

                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                if (isViewAttached()) {
                    // As in followGroup, a default message is filled in when the exception has no
                    // description.
                    if (e != null && TextUtils.isEmpty(e.getDescription())) {
                        e.setDescription("取消关注失败");
                    }
                    getView().onGroupFavoriteFailed(e, visibleFavour);
                }
            }
        };
        ThorManager.getInstance().getService(AresService.class).cancelGroupFavorite(recRequest, callback);
    }
}
