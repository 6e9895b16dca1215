/*
 * Presenter for a group detail screen of followed shops: it pages through the group's shop list,
 * runs per-shop actions (unfollow, special attention, feed shielding, pinning), shares the group,
 * and changes the group's favourite and follow counts. Each request goes through ThorManager's
 * AresService, or SyveVanControlCenter for removal, and every callback that touches the view first
 * checks isViewAttached. The fields are shared state: groupId and userId go into most requests,
 * page drives paging, and the group name, background and creator captured by a refresh (loadType
 * 100) are later sent by addFavourite and followGroup. For that reason setUserId and a refresh
 * should run before those actions.
 */
package com.jalnelix.android.wdb.my.ui.presenter;

import android.text.TextUtils;

import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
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
import com.jalnelix.android.wdb.my.thor.model.collect.ShielduserFeedBean;
import com.jalnelix.android.wdb.my.thor.model.collect.TopGroupShopRequest;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.thor.model.collect.WeishopCollectShopBean;
import com.jalnelix.android.wdb.my.thor.request.RecShopRequest;
import com.jalnelix.android.wdb.my.thor.request.SpecialAttentionRequest;
import com.jalnelix.android.wdb.my.thor.request.WeiSyveVanListRequest;
import com.jalnelix.android.wdb.my.ui.view.SelfSyveVanView;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;
import com.jalnelix.login.WdLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组详情的Presenter
 */
public class SelfSyveVanPresenter extends MvpBasePresenter<SelfSyveVanView> {

    public enum STATE {
        DELETE, HIDE, EMPTY
    }

    /**
     * Set to false on the first loadShopList call that finds the view attached, so the full-screen
     * first-load indicator is shown only once per presenter.
     */
    public boolean firstLoad = true;

    /**
     * Next page to request. A refresh resets it to 1, and it moves forward only after a non-empty,
     * visible page has been handed to the view.
     */
    public int page = 1;
    public int pageSize = 1;
    /**
     * Sent with every list, pin, recommendation and favourite request; isDefaultGroup tests it
     * against "0".
     */
    public String groupId = "0"; //默认分组id为"0"
    /**
     * Sent only when page 1 is requested, so later pages never ask for the top shop again.
     */
    public String topShopId = "";
    /**
     * User whose group is shown. isOwnGroup compares it with the logged-in id, and it is sent as
     * the userId of most requests except followGroup.
     */
    public String userId;
    /**
     * Filled from the creator in a refresh response and sent by followGroup in place of userId. It
     * stays null until a refresh returns a creator or setCreatorId gets a non-empty value.
     */
    public String creatorId;
    /**
     * Replaced as a whole by loadRecommendedShops, and only when the recommendation response holds
     * at least one shop.
     */
    public List<WeiSyveVanItemBean> recommendedShops = new ArrayList<>();

    /**
     * These five values are copied from a non-null refresh response only. Other load types leave
     * the last refreshed values in place, and addFavourite and followGroup send groupBackground
     * and groupName as they stand.
     */
    public String shareUrl;
    public String groupBackground;
    public String groupName;
    public String groupRemark;
    public String hide;

    /**
     * 加载分组中的店铺列表
     */
    public void loadShopList(final int loadType) {
        // A detached view gets no request and keeps firstLoad unchanged, so the first-load
        // indicator can still appear on a later call.
        if (!isViewAttached()) {
            return;
        }
        if (firstLoad) {
            firstLoad = false;
            getView().showFirstLoading();
        }
        // 100 为刷新，从第一页开始
        if (100 == loadType) {
            page = 1;
        }
        WeiSyveVanListRequest request = new WeiSyveVanListRequest();
        // Every page asks for 32 shops. The paging is driven by page and by the response's
        // lastPage flag, not by a count of shops received.
        request.limit = 32;
        request.page = page;
        request.groupId = groupId;
        request.userId = userId;
        // The top shop is added only on page 1, so it is requested once per refresh and not
        // repeated on load-more pages.
        if (!TextUtils.isEmpty(topShopId) && request.page == 1) {
            request.topShopId = topShopId;
        }
        ThorCallback callback = new ThorCallback<WeishopCollectShopBean>() {

            @Override
            public void onSuccess(ThorStatus status, WeishopCollectShopBean weishopCollectShopBean) {
                if (!isViewAttached()) {
                    return;
                }
                // Group details and the creator are taken only on a refresh, after the view has
                // been told the refresh ended, so load-more responses cannot overwrite them.
                if (100 == loadType) {
                    getView().onRefreshFinished();
                    if (weishopCollectShopBean != null) {
                        shareUrl = weishopCollectShopBean.shareUrl;
                        groupBackground = weishopCollectShopBean.flShopGroupBackgroud;
                        groupName = weishopCollectShopBean.groupName;
                        groupRemark = weishopCollectShopBean.groupRemark;
                        hide = weishopCollectShopBean.hide;

                        // A missing creator or creator id leaves the earlier creatorId;
                        // setCreatorId also ignores an empty string.
                        if (weishopCollectShopBean.creator != null && weishopCollectShopBean.creator.userId != null) {
                            setCreatorId(weishopCollectShopBean.creator.userId);

                        }
                    }
                }
                // Shops reach the view only when the response is non-null, non-empty and not
                // hidden from this viewer. For example, page 1 with 32 shops and lastPage false is
                // shown, page becomes 2, and no end signal is sent; a visitor on a group whose
                // hide is "1" gets onNoMoreShops instead.
                if (weishopCollectShopBean != null && weishopCollectShopBean.shops != null && !weishopCollectShopBean.shops.isEmpty() && !isShopHidden(weishopCollectShopBean.hide)) {
                    getView().showShopList(loadType, weishopCollectShopBean);
                    // Advancing only here means an empty or hidden response leaves page unchanged,
                    // so the next load asks for the same page.
                    page++;
                    // The end of the list is signalled right after the last page is shown, so the
                    // view stops asking for more.
                    if (weishopCollectShopBean.shops.size() == 0 || weishopCollectShopBean.lastPage) {
                        getView().onNoMoreShops(weishopCollectShopBean);
                    }
                } else {
                    // The bean passed here may be null when the server sent no body.
                    getView().onNoMoreShops(weishopCollectShopBean);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached()) {
                    return;
                }
                // The loadType goes back to the view so it can tell a failed refresh from a failed
                // load-more; page is not changed, so a retry asks for the same page.
                getView().onShopListFailed(loadType, e);
            }

        };
        ThorManager.getInstance().getService(AresService.class).getFollowShopByGroup(request, callback);
    }

    /**
     * Only the exact string "1" hides the shops, and the owner always sees their own group; null
     * or any other value leaves the shops visible.
     */
    private boolean isShopHidden(String hide) {
        return !isOwnGroup() && "1".equals(hide);
    }

    /**
     * 移除收藏
     *
     * @param shopId
     */
    public void removeCollectedShop(final String shopId) {
        // Toasts are shown before the attach check, so the user still sees the result after
        // leaving the screen, while the view only drops the shop when it is attached.
        SyveVanControlCenter.getInstance().cancelSyveVan(shopId, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse simpleResponse) {
                if (simpleResponse != null && simpleResponse.success) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "移除成功");
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().removeShop(shopId);
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "移除失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(Globals.getApplication(), "移除失败");
            }
        });
    }

    /**
     * 开启特别关注
     *
     * @param shopId
     */
    public void enableSpecialAttention(final String shopId) {
        SpecialAttentionRequest request = new SpecialAttentionRequest();
        request.shopId = shopId;
        // Only Boolean.TRUE counts as success; a null or false body gives the failure toast and no
        // view update.
        ThorCallback thorCallback = new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean aBoolean) {
                if (Boolean.TRUE.equals(aBoolean)) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "特别关注的店可接受实时上新push提醒");
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onSpecialAttentionChanged(shopId, true);
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "开启失败，请重试");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // The server's error description is shown when it has text, with the fixed retry
                // message as the fallback.
                ToastManager.appDefaultToast(AppUtil.getAppContext(), TextUtils.isEmpty(e.getDescription()) ? "开启失败，请重试" : e.getDescription());
            }
        };
        ThorManager.getInstance().getService(AresService.class).specialAttention(request, thorCallback);
    }

    /**
     *
     * 取消特别关注
     *
     * @param shopId
     */
    public void disableSpecialAttention(final String shopId) {
        // Same request type and result handling as enableSpecialAttention, but sent to the cancel
        // endpoint; the view is told the shop is no longer specially followed.
        SpecialAttentionRequest request = new SpecialAttentionRequest();
        request.shopId = shopId;
        ThorCallback thorCallback = new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean aBoolean) {
                if (Boolean.TRUE.equals(aBoolean)) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "已取消特别关注");
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onSpecialAttentionChanged(shopId, false);
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消失败，请重试");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), TextUtils.isEmpty(e.getDescription()) ? "取消失败，请重试" : e.getDescription());
            }
        };
        ThorManager.getInstance().getService(AresService.class).cancelSpecialAttention(request, thorCallback);
    }


    /**
     * 屏蔽店铺动态
     *
     * @param shopId
     */
    public void shieldShopFeed(final String shopId) {
        // The request is a one-entry map with the single key "shopId", sized for one entry.
        Map<String, String> params = new HashMap<>(1);
        params.put("shopId", shopId);
        ThorCallback<ShielduserFeedBean> thorCallback = new ThorCallback<ShielduserFeedBean>() {
            @Override
            public void onSuccess(ThorStatus status, ShielduserFeedBean shielduserFeedBean) {
                // Success updates the view without a toast; only a null body or a false success
                // flag shows the retry message.
                if (shielduserFeedBean != null && shielduserFeedBean.success) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onShopFeedShieldChanged(shopId, true);
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "屏蔽动态失败，请重试");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
            }

        };
        ThorManager.getInstance().getService(AresService.class).shieldUserFeed(params, thorCallback);
    }

    /**
     * 取消屏蔽店铺动态
     *
     * @param shopId
     */
    public void unshieldShopFeed(final String shopId) {
        // Mirror of shieldShopFeed: same one-key map and checks, but calls the unshield endpoint
        // and reports false to the view.
        Map<String, String> params = new HashMap<>(1);
        params.put("shopId", shopId);
        ThorCallback<ShielduserFeedBean> thorCallback = new ThorCallback<ShielduserFeedBean>() {
            @Override
            public void onSuccess(ThorStatus status, ShielduserFeedBean shielduserFeedBean) {
                if (shielduserFeedBean != null && shielduserFeedBean.success) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onShopFeedShieldChanged(shopId, false);
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消屏蔽动态失败，请重试");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
            }
        };
        ThorManager.getInstance().getService(AresService.class).unShieldUserFeed(params, thorCallback);
    }

    /**
     * 是否是默认分组
     */
    public boolean isDefaultGroup() {
        // Exact string compare, so a null groupId counts as not the default group.
        return "0".equals(groupId);
    }

    /**
     * 置顶店铺
     *
     * @param shopId
     */
    public void pinShop(final String shopId) {
        // The current groupId is sent with the shop, so the pin applies within this group.
        TopGroupShopRequest request = new TopGroupShopRequest();
        request.shopId = shopId;
        request.groupId = groupId;
        ThorCallback<SimpleResponse> callback = new ThorCallback<SimpleResponse>() {

            @Override
            public void onSuccess(ThorStatus status, SimpleResponse simpleResponse) {
                if (simpleResponse != null && simpleResponse.success) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "置顶成功");
                }
                if (!isViewAttached()) {
                    return;
                }
                getView().onShopPinned(shopId);
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(Globals.getApplication(), "置顶失败");
            }

        };
        ThorManager.getInstance().getService(AresService.class).topGroupShop(request, callback);
    }

    /**
     * An empty id falls back to the logged-in user's id from AuthorityManager, which makes
     * isOwnGroup true. If no user info is found, the empty or null value is stored as given.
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
     * Empty values are ignored so an id set earlier is not cleared by a response without a
     * creator.
     */
    public void setCreatorId(String creatorId) {
        if (TextUtils.isEmpty(creatorId)) {
            return;
        }
        this.creatorId = creatorId;
    }

    public boolean isOwnGroup() {
        // The logged-in id is turned into a String before comparing, so a null userId field never
        // matches.
        return String.valueOf(WdLogin.getInstance().getUserId()).equals(userId);
    }

    public void share(final int shareType, final String shareTitle, final String shareText, final String shareImage, final String shareUrl) {
        // The listener only acts on completion: the three onIUiListenerComplete callbacks post
        // "platform_share_success" with 3, 4 or 5, the numbers the switch below uses. Cancel and
        // error callbacks do nothing.
        OnShareCallbackListener callbackListener = new OnShareCallbackListener() {
            @Override
            public void onIUiListenerCancelQQ() {

            }

            @Override
            public void onIUiListenerCancelQQZone() {

            }

            @Override
            public void onIUiListenerCompleteQQ(Object obj) {
                WDMessager.getInstance().post("platform_share_success", 3);
            }

            @Override
            public void onIUiListenerCompleteQQZone(Object obj) {
                WDMessager.getInstance().post("platform_share_success", 4);
            }

            @Override
            public void onIUiListenerCompleteWeiBo() {
                WDMessager.getInstance().post("platform_share_success", 5);
            }

            @Override
            public void onIUiListenerErrorQQ(UiError uiError) {

            }

            @Override
            public void onIUiListenerErrorQQZone(UiError uiError) {

            }

            @Override
            public void onIUiListenerErrorWeiBo() {

            }
        };
        // Types 1 and 2 share without a listener. Types 3, 4 and any unknown value set the
        // listener and call ShareJump.share, 5 uses shareCallWeibo, and 6 only copies the link.
        // Although default sits before case 5 and 6, the switch jumps to the matching label, so 5
        // and 6 still reach their own branches. The shareUrl parameter hides the field of the same
        // name, so the caller's value is the one shared.
        switch (shareType) {
            case 1:
            case 2:
                ShareJump.share(AppUtil.getAppContext(), shareTitle, shareText, shareImage, shareUrl, shareType);
                break;
            case 3:
                ShareJump.setOnShareCallbackListener(callbackListener);
                ShareJump.share(AppUtil.getAppContext(), shareTitle, shareText, shareImage, shareUrl, shareType);
                break;
            case 4:
            default:
                ShareJump.setOnShareCallbackListener(callbackListener);
                ShareJump.share(AppUtil.getAppContext(), shareTitle, shareText, shareImage, shareUrl, shareType);
                break;
            case 5:
                ShareJump.setOnShareCallbackListener(callbackListener);
                ShareJump.shareCallWeibo(AppUtil.getAppContext(), shareTitle, shareText, shareImage, shareUrl, shareType, null, null, null);
                break;
            case 6:
                WdShare.getInstance().shareToCopyUrl(AppUtil.getAppContext(), shareUrl);
                break;
        }
    }

    /**
     * No request is made unless finishRecommend is true. A failed or empty result leaves
     * recommendedShops and the view as they were.
     */
    public void loadRecommendedShops(final boolean finishRecommend) {
        RecShopRequest request = new RecShopRequest();
        request.groupId = groupId;
        request.userId = userId;
        if (finishRecommend) {
            ThorCallback callback = new ThorCallback<WeishopCollectShopBean>() {

                @Override
                public void onSuccess(ThorStatus status, WeishopCollectShopBean weishopCollectShopBean) {
                    if (!isViewAttached()) {
                        return;
                    }
                    if (weishopCollectShopBean != null && weishopCollectShopBean.shops != null && !weishopCollectShopBean.shops.isEmpty()) {
                        recommendedShops = weishopCollectShopBean.shops;
                        getView().showRecommendedShops(finishRecommend, false, true);
                    }
                }

                @Override
                public void onFailure(ThorException e) {

                }

            };
            ThorManager.getInstance().getService(AresService.class).recommendShop(request, callback);
        }
    }

    /**
     * The view gets the response even when it is null; a failed request changes nothing on screen.
     */
    public void addShareCount() {
        RecShopRequest request = new RecShopRequest();
        request.groupId = groupId;
        request.userId = userId;
        ThorCallback callback = new ThorCallback<ActionResponse>() {

            @Override
            public void onSuccess(ThorStatus status, ActionResponse actionResponse) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onShareCountAdded(actionResponse);
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached()) {
                    return;
                }
            }

        };
        ThorManager.getInstance().getService(AresService.class).addShareNumber(request, callback);
    }

    /**
     * With an empty success body the shown count comes from originCount and is floored at zero:
     * originCount 0 gives Math.max(0, -1) = 0, and 5 gives 4.
     */
    public void cancelFavourite(final long originCount) {
        RecShopRequest request = new RecShopRequest();
        request.groupId = groupId;
        request.userId = userId;
        ThorCallback callback = new ThorCallback<ActionResponse>() {

            @Override
            public void onSuccess(ThorStatus status, ActionResponse actionResponse) {
                if (!isViewAttached()) {
                    return;
                }
                // The new count comes from the server's number rather than from originCount, which
                // an empty answer counts down instead.
                getView().onFavourChanged(false, actionResponse != null ? actionResponse.number : Math.max(0, originCount - 1));
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached()) {
                    return;
                }
                // originCount goes back to the view so it can put the count back as it was before
                // the attempt.
                getView().onFavourFailed(e, originCount);
            }

        };
        ThorManager.getInstance().getService(AresService.class).cancelFavourNumber(request, callback);
    }

    /**
     * The group name and background from the last refresh are sent with the request. With an empty
     * success body the count is originCount plus one, for example 7 becomes 8.
     */
    public void addFavourite(final long originCount) {
        RecShopRequest request = new RecShopRequest();
        request.groupId = groupId;
        request.userId = userId;
        request.flShopGroupBackgroud = groupBackground;
        request.groupName = groupName;
        ThorCallback callback = new ThorCallback<ActionResponse>() {

            @Override
            public void onSuccess(ThorStatus status, ActionResponse actionResponse) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onFavourChanged(true, actionResponse != null ? actionResponse.number : originCount + 1);
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onFavourFailed(e, originCount);
            }

        };
        ThorManager.getInstance().getService(AresService.class).addFavourNumber(request, callback);
    }

    public void followGroup(final long originCount) {
        RecShopRequest request = new RecShopRequest();
        request.groupId = groupId;
        // Unlike the other group requests this sends creatorId, so it depends on a refresh or
        // setCreatorId having set the creator first.
        request.userId = creatorId;
        request.groupName = groupName;
        request.flShopGroupBackgroud = groupBackground;
        ThorCallback thorCallback = new ThorCallback<ActionResponse>() {
            @Override
            public void onSuccess(ThorStatus status, ActionResponse actionResponse) {
                if (!isViewAttached()) {
                    return;
                }
                // Success is judged by hasFavorite alone. For example, originCount 10 with
                // hasFavorite true reports (true, 11), while a null body shows the failure toast
                // and reports (false, 10).
                boolean hasFavourite = actionResponse != null && actionResponse.hasFavorite;
                if (!hasFavourite) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "关注失败");
                }
                getView().onGroupFollowChanged(hasFavourite, hasFavourite ? originCount + 1 : originCount);
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached()) {
                    return;
                }
                // An empty error description is filled in so the view always has a message to
                // show; a null exception is passed on as it is.
                if (e != null && TextUtils.isEmpty(e.getDescription())) {
                    e.setDescription("关注失败");
                }
                getView().onGroupFollowFailed(e, originCount);
            }
        };
        ThorManager.getInstance().getService(AresService.class).addGroupFavorite(request, thorCallback);
    }

    public void unfollowGroup(final long originCount) {
        RecShopRequest request = new RecShopRequest();
        request.groupId = groupId;
        // Unlike followGroup this sends userId rather than creatorId.
        request.userId = userId;
        ThorCallback thorCallback = new ThorCallback<ActionResponse>() {
            @Override
            public void onSuccess(ThorStatus status, ActionResponse actionResponse) {
                if (!isViewAttached()) {
                    return;
                }
                boolean hasFavourite = actionResponse != null && actionResponse.hasFavorite;
                if (!hasFavourite) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注失败");
                }
                getView().onGroupFollowChanged(!hasFavourite, hasFavourite ? originCount - 1 : originCount);
            }

            @Override
            public void onFailure(ThorException e) {
                if (!isViewAttached()) {
                    return;
                }
                // As in followGroup, an empty error description gets a default message before the
                // view is told, together with the unchanged originCount.
                if (e != null && TextUtils.isEmpty(e.getDescription())) {
                    e.setDescription("取消关注失败");
                }
                getView().onGroupFollowFailed(e, originCount);
            }
        };
        ThorManager.getInstance().getService(AresService.class).cancelGroupFavorite(request, thorCallback);
    }
}
