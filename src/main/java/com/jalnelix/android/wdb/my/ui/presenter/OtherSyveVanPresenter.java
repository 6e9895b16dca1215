/*
 * Drives the page for one shop group: it pages through the group's shops, takes the group's name,
 * background, remark, hide flag, share link and creator from a first-page reload, and loads
 * recommended shops. It also shares the group, records a share, and follows or unfollows the
 * group, reporting each outcome to the attached SyveVanView. The public fields hold the paging
 * counters and group details these requests share, and each request reads groupId, userId or
 * creatorId from them at the moment it is built. Callbacks check that a view is still present
 * before touching it.
 */
package com.jalnelix.android.wdb.my.ui.presenter;

import android.text.TextUtils;
import android.util.Pair;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.tencent.tauth.UiError;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.mvp.base.MvpBasePresenter;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.ActionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectShopsBean;
import com.jalnelix.android.wdb.my.thor.model.collect.OtherSyveVanResponse;
import com.jalnelix.android.wdb.my.thor.request.RecShopRecommendNoSelfRequest;
import com.jalnelix.android.wdb.my.thor.request.RecShopRequest;
import com.jalnelix.android.wdb.my.thor.request.WeiSyveVanListRequest;
import com.jalnelix.android.wdb.my.ui.view.SyveVanView;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.login.WdLogin;

public class OtherSyveVanPresenter extends MvpBasePresenter<SyveVanView> {

    /**
     * Lets only the first loadShopList call show the loading view.
     */
    public boolean firstLoad = true;

    /**
     * Next page to request; reset to 1 by a type-100 load and advanced only after a non-empty page
     * the viewer may see.
     */
    public int shopPage = 1;

    /**
     * Next page for loadRecommendNoSelf, advanced only after a non-empty result.
     */
    public int recommendPage = 1;

    /**
     * "0" is the value isDefaultGroup checks for, so a presenter whose group was never set counts
     * as the default group.
     */
    public String groupId = "0";

    public String userId;

    /**
     * Sent only when non-empty.
     */
    public String topShopId = "";

    public String groupName;

    public String groupBackground;

    /**
     * "1" hides the shop list from everyone but the owner; see isHiddenGroup.
     */
    public String hide;

    /**
     * Filled from a type-100 response and sent as the user id of follow requests.
     */
    public String creatorId;

    /**
     * Copy of the response's lastPage, updated only when a response arrives.
     */
    public boolean lastPage;

    /**
     * Sent as the request's rec flag; changed through setRecEnabled.
     */
    public boolean recEnabled = true;

    public String shareUrl;

    public String groupRemark;

    /**
     * The first value says whether the first-time recommendation request has finished and the
     * second holds its result, which is null on failure; it starts as not finished.
     */
    public Pair<Boolean, CollectShopsBean> recommendPair = new Pair<>(false, null);

    public void loadShopList(final int loadType) {
        if (!isViewAttached()) {
            return;
        }
        if (firstLoad) {
            firstLoad = false;
            getView().showLoading();
        }

        // 100 marks a reload from the first page
        if (100 == loadType) {
            shopPage = 1;
        }

        WeiSyveVanListRequest request = new WeiSyveVanListRequest();
        // 32 shops per page.
        request.limit = 32;
        request.page = shopPage;
        request.groupId = groupId;
        request.userId = userId;
        request.rec = recEnabled;
        if (!TextUtils.isEmpty(topShopId)) {
            request.topShopId = topShopId;
        }
        ThorCallback<OtherSyveVanResponse> callback = new ThorCallback<OtherSyveVanResponse>() {
            public void onResult(ThorStatus status, OtherSyveVanResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                // Only a first-page reload hides the loading view and refreshes the group details;
                // later pages leave them untouched.
                if (100 == loadType) {
                    getView().hideLoading();
                    if (response != null) {
                        shareUrl = response.groupInfo.shareUrl;
                        groupBackground = response.groupInfo.flShopGroupBackgroud;
                        groupName = response.groupInfo.groupName;
                        groupRemark = response.groupInfo.groupRemark;
                        hide = response.groupInfo.hide;
                        // The creator id is kept only when present, and setCreatorId also ignores
                        // an empty one.
                        if (response.groupInfo.creator != null && response.groupInfo.creator.userId != null) {
                            setCreatorId(response.groupInfo.creator.userId);
                        }
                    }
                }

                // Shops are shown only when the page has items and the group is not hidden from
                // this viewer; otherwise the page end is shown with the response as it is, which
                // can be null. E.g. page 3 with 32 shops and lastPage false shows them and moves
                // on to page 4.
                if (response != null && response.shopList != null && !response.shopList.isEmpty() &&
                        !isHiddenGroup(response.groupInfo.hide)) {
                    getView().showShopPage(loadType, response);
                    shopPage++;
                    if (response.shopList.size() == 0 || response.lastPage) {
                        getView().showPageEnd(response);
                    }
                } else {
                    getView().showPageEnd(response);
                }
                if (response != null) {
                    lastPage = response.lastPage;
                }
            }

            @Override
            public void onSuccess(ThorStatus status, OtherSyveVanResponse o) {
                onResult(status, (OtherSyveVanResponse) o);
            }

            @Override
            public void onFailure(ThorException thorException) {
                if (!isViewAttached()) {
                    return;
                }
                // shopPage is not advanced on failure, so a retry requests the same page again.
                getView().showLoadFailed(loadType, thorException);
            }
        };
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.guestGroupShopList(request, callback);
    }


    private boolean isHiddenGroup(String hide) {
        // The owner still sees the shops of a hidden group.
        if (!isSelf()) {
            if ("1".equals(hide)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDefaultGroup() {
        if ("0".equals(groupId)) {
            return true;
        }
        return false;
    }


    public enum STATE {
        DELETE, HIDE, EMPTY
    }


    public void setUserId(String userId) {
        // An empty id falls back to the logged-in user's id from AuthorityManager; if no user info
        // is available, the empty value is stored as given.
        if (TextUtils.isEmpty(userId)) {
            AuthorityManager.FenvolinUserInfo fenvolinUserInfo = AuthorityManager.getFenvolinUserInfo(AppUtil.getAppContext());
            if (fenvolinUserInfo != null) {
                userId = fenvolinUserInfo.loginResponse.userId;
            }
        }

        this.userId = userId;

    }

    public void setCreatorId(String creatorId) {
        // Empty ids are ignored, so an earlier creator id stays.
        if (TextUtils.isEmpty(creatorId)) {
            return;
        }
        this.creatorId = creatorId;
    }

    public boolean isSelf() {
        // Compares the string form of the logged-in user's id with the page's userId.
        if (String.valueOf(WdLogin.getInstance().getUserId()).equals(userId)) {
            return true;
        }
        return false;
    }

    public void share(int shareId, String title, String content, String iconUrl, String shareUrl) {
        // On completion it posts "platform_share_success" with 5 for Weibo, 4 for QQ zone and 3
        // for QQ; errors and cancels post nothing.
        OnShareCallbackListener onShareCallbackListener = new OnShareCallbackListener() {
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

            @Override
            public void onIUiListenerCompleteQQZone(Object object) {
                WDMessager.getInstance().post("platform_share_success", 4);
            }

            @Override
            public void onIUiListenerErrorQQZone(UiError uiError) {

            }

            @Override
            public void onIUiListenerCancelQQZone() {

            }

            @Override
            public void onIUiListenerCompleteQQ(Object object) {
                WDMessager.getInstance().post("platform_share_success", 3);
            }

            @Override
            public void onIUiListenerErrorQQ(UiError uiError) {

            }

            @Override
            public void onIUiListenerCancelQQ() {

            }
        };

        // Ids 1 and 2 share without installing this listener, so they post no success message. Id
        // 5 takes the Weibo call, id 6 copies the link without any callback, and every other id
        // shares with the listener. shareUrl here is the parameter, not the field.
        if (shareId != 1 && shareId != 2) {

            if (shareId == 5) {
                ShareJump.setOnShareCallbackListener(onShareCallbackListener);
                ShareJump.shareCallWeibo(AppUtil.getAppContext(), title, content, iconUrl, shareUrl, shareId, null, null, null);
            } else if (shareId == 6) {
                WdShare.getInstance().shareToCopyUrl(AppUtil.getAppContext(), shareUrl);
            } else {
                ShareJump.setOnShareCallbackListener(onShareCallbackListener);
                ShareJump.share(AppUtil.getAppContext(), title, content, iconUrl, shareUrl, shareId);
            }

            return;
        }

        ShareJump.share(AppUtil.getAppContext(), title, content, iconUrl, shareUrl, shareId);
    }

    public void loadRecommendShops(final boolean isFirst) {
        // With isFirst the result is only parked in recommendPair for later use; otherwise it is
        // shown at once and the no-self recommendations are loaded right after, even when this
        // request fails.
        RecShopRequest recShopRequest = new RecShopRequest();
        recShopRequest.groupId = groupId;
        recShopRequest.userId = userId;
        ThorCallback<CollectShopsBean> thorCallback = new ThorCallback<CollectShopsBean>() {
            @Override
            public void onSuccess(ThorStatus status, CollectShopsBean object) {
                onResult(status, (CollectShopsBean) object);
            }

            public void onResult(ThorStatus status, CollectShopsBean response) {
                if (!isViewAttached()) {
                    return;
                }
                if (isFirst) {
                    recommendPair = new Pair<Boolean, CollectShopsBean>(true, response);
                } else {
                    getView().showRecommend(response);
                    loadRecommendNoSelf();
                }
            }

            @Override
            public void onFailure(ThorException e) {
                if (isFirst) {
                    // A failed first request still marks the pair finished, with a null result.
                    recommendPair = new Pair<Boolean, CollectShopsBean>(true, null);
                } else {
                    loadRecommendNoSelf();
                }
            }
        };
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.recommendShopNoSelf(recShopRequest, thorCallback);
    }

    public void loadRecommendNoSelf() {
        RecShopRecommendNoSelfRequest request = new RecShopRecommendNoSelfRequest();
        request.groupId = groupId;
        request.userId = userId;
        // 10 per page, starting from recommendPage.
        request.page = recommendPage;
        request.limit = 10;
        ThorCallback<OtherSyveVanResponse> callback = new ThorCallback<OtherSyveVanResponse>() {
            public void onResult(ThorStatus status, OtherSyveVanResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                // Empty results leave recommendPage unchanged and show nothing.
                if (response != null && response.shopList != null && !response.shopList.isEmpty()) {
                    getView().showRecommendShops(response.shopList, response.lastPage);
                    recommendPage++;
                }
            }

            @Override
            public void onSuccess(ThorStatus status, OtherSyveVanResponse o) {
                onResult(status, (OtherSyveVanResponse) o);
            }

            @Override
            public void onFailure(ThorException e) {
                // Failure is reported only while a view is present.
                if (getView() != null) {
                    getView().showRecommendError(e);
                }
            }
        };
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.recommendShopGuest(request, callback);
    }

    public void addShareCount() {
        RecShopRequest recShopRequest = new RecShopRequest();
        recShopRequest.groupId = groupId;
        recShopRequest.userId = userId;
        ThorCallback<ActionResponse> thorCallback = new ThorCallback<ActionResponse>() {
            @Override
            public void onSuccess(ThorStatus status, ActionResponse object) {
                onResult(status, (ActionResponse) object);
            }

            public void onResult(ThorStatus status, ActionResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showActionResult(response);
            }

            // Failures are ignored; only a response reaches the view.
            @Override
            public void onFailure(ThorException e) {

            }
        };
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.addShareNumber(recShopRequest, thorCallback);
    }

    public void follow(final long currentCount) {
        RecShopRequest recShopRequest = new RecShopRequest();
        recShopRequest.groupId = groupId;
        // Follow sends the creator's id rather than userId, together with the group's name and
        // background.
        recShopRequest.userId = creatorId;
        recShopRequest.groupName = groupName;
        recShopRequest.flShopGroupBackgroud = groupBackground;
        ThorCallback<ActionResponse> thorCallback = new ThorCallback<ActionResponse>() {
            @Override
            public void onSuccess(ThorStatus status, ActionResponse object) {
                onResult(status, (ActionResponse) object);
            }

            public void onResult(ThorStatus status, ActionResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                // Success is read from hasFavorite: e.g. 10 followers become 11 on success, and
                // stay 10 with a follow-failed toast otherwise.
                boolean hasFavorite = response != null && response.hasFavorite;
                if (!hasFavorite) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "关注失败");
                }
                getView().updateFavorite(hasFavorite, hasFavorite ? currentCount + 1 : currentCount);
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached()) {
                    return;
                }

                // An empty description is filled with the follow-failed text before the view shows
                // it; the count passed back is unchanged.
                if (e != null && TextUtils.isEmpty(e.getDescription())) {
                    e.setDescription("关注失败");
                }

                getView().showFavoriteFailed(e, currentCount);
            }
        };
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.addGroupFavorite(recShopRequest, thorCallback);
    }

    public void unfollow(final long currentCount) {
        RecShopRequest recShopRequest = new RecShopRequest();
        recShopRequest.groupId = groupId;
        // Unlike follow, this sends userId.
        recShopRequest.userId = userId;
        ThorCallback<ActionResponse> thorCallback = new ThorCallback<ActionResponse>() {
            @Override
            public void onSuccess(ThorStatus status, ActionResponse object) {
                onResult(status, (ActionResponse) object);
            }

            public void onResult(ThorStatus status, ActionResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                // A true hasFavorite here is read as a successful cancel: the view gets
                // not-followed and the count drops, e.g. 10 to 9; otherwise it stays followed at
                // 10 and an unfollow-failed toast is shown.
                boolean hasFavorite = response != null && response.hasFavorite;
                if (!hasFavorite) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注失败");
                }
                getView().updateFavorite(!hasFavorite, hasFavorite ? currentCount - 1 : currentCount);
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached()) {
                    return;
                }

                // An empty description is filled with the unfollow-failed text; the count passed
                // back is unchanged.
                if (e != null && TextUtils.isEmpty(e.getDescription())) {
                    e.setDescription("取消关注失败");
                }

                getView().showFavoriteFailed(e, currentCount);
            }
        };
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.cancelGroupFavorite(recShopRequest, thorCallback);
    }

    public void setRecEnabled(String enabled) {
        // Empty input keeps the current value; Boolean.valueOf gives true only for "true" in any
        // letter case, so any other text turns rec off.
        if (TextUtils.isEmpty(enabled)) {
            return;
        }
        recEnabled = Boolean.valueOf(enabled);
    }


}
