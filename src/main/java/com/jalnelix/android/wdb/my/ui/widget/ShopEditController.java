/*
 * Turns a user's tap on a shop or followed-user card into a server request, shows a toast with the
 * outcome, and reports success back through ShopEditCallback. handleShopAction is the main entry
 * point. It switches on a ShopAction string and picks a request method by the card's runtime type
 * (RecentShop or FollowUserModel). It then sends a click-tracking event through WDUT. Each request
 * method builds its parameters, gets a service from ThorManager or SyveVanControlCenter, and
 * handles the reply in an anonymous ThorCallback whose onSuccess hands off to a local
 * handleResult. The class has no fields, so everything a reply needs is captured from final
 * parameters.
 */
package com.jalnelix.android.wdb.my.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.group.collect.SyveVanControlCenter;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.FollowUserModel;
import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.thor.model.collect.ShielduserFeedBean;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;
import com.jalnelix.android.wdb.my.thor.request.SpecialAttentionRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance state; all behavior lives in static methods and the two nested types.
 */
public class ShopEditController {


    /**
     * Source-retained marker for String parameters that carry one of the constants below. The
     * constant values are what handleShopAction's switch compares against and what
     * ShopEditCallback receives, so changing a value changes both the matching and what listeners
     * see.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShopAction {
        //关注
        String COLLECT = "\u5173\u6ce8";
        //取消关注
        String UN_COLLECT = "\u53d6\u6d88\u5173\u6ce8";
        //特别关注
        String SPECIAL_COLLECT = "\u7279\u522b\u5173\u6ce8";
        //取消特别关注
        String UN_SPECIAL_COLLECT = "\u53d6\u6d88\u7279\u522b\u5173\u6ce8";
        //屏蔽动态
        String FEED_SHIELD = "\u5c4f\u853d\u52a8\u6001";
        //取消屏蔽动态
        String UN_FEED_SHIELD = "\u53d6\u6d88\u5c4f\u853d\u52a8\u6001";
    }


    /**
     * Receives the card and the ShopAction constant for the step that succeeded. The request
     * methods call it only after the server reports success, never on failure, and every call site
     * checks it for null first, so passing null is allowed.
     */
    public interface ShopEditCallback {
        void onAction(ShopCard shopCard, @ShopEditController.ShopAction String action);
    }


    //取消关注用户
    private static void unfollowUser(final ShopCard shopCard, String shopId, final ShopEditCallback callback) {
        // Removes a follow on a user. The id goes under the key followedUser, and handleShopAction
        // passes the FollowUserModel's feed.userId here rather than the shop id. A null body shows
        // the generic request-error hint from EmptyViewConfig, while a body whose success is false
        // or missing shows a fixed failure text.
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("followedUser", shopId);
        // The service is looked up on every call rather than kept in a field.
        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        aresService.unCollectUser(paramMap, new ThorCallback<JSONObject>() {
            @Override
            public void onSuccess(ThorStatus status, JSONObject result) {
                handleResult(status, (JSONObject) result);
            }

            // A plain method of the anonymous class, not an override; onSuccess only forwards to
            // it, so all response checks sit here.
            public void handleResult(ThorStatus status, JSONObject data) {
                if (data == null) {
                    ToastManager.appDefaultToast(Globals.getApplication(), EmptyViewConfig.getConfig().requestErrorHint);
                    return;
                }
                //请求成功
                Boolean success = data.getBoolean("success");
                // success is a boxed Boolean read from the fastjson object. Checking for null
                // first keeps a missing key from throwing on unboxing and makes it count as a
                // failure.
                if (success != null && success) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "\u5df2\u53d6\u6d88\u5173\u6ce8");
                    //需要外部的替换卡片的操作
                    if (callback != null) {
                        callback.onAction(shopCard, ShopAction.UN_COLLECT);
                    }
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                // Transport errors pass the exception object itself to the toast helper, unlike
                // the null-body case above.
                ToastManager.appDefaultToast(Globals.getApplication(), exception);
            }
        });
    }

    /**
     * Mirrors unfollowUser but calls collectUser. A null body and an unsuccessful body show the
     * same literal text, and only a true success field reaches the callback with COLLECT.
     */
    private static void followUser(final ShopCard shopCard, String shopId, final ShopEditCallback callback) {
        Map<String, String> paramMap = new HashMap<>(1);
        paramMap.put("followedUser", shopId);
        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        aresService.collectUser(paramMap, new ThorCallback<JSONObject>() {
            @Override
            public void onSuccess(ThorStatus status, JSONObject result) {
                handleResult(status, (JSONObject) result);
            }

            public void handleResult(ThorStatus status, JSONObject data) {
                if (data == null) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "\u5173\u6ce8\u5931\u8d25");
                    return;
                }
                //请求成功
                Boolean success = data.getBoolean("success");
                if (success != null && success) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "\u5173\u6ce8\u6210\u529f");
                    //需要外部的替换卡片的操作
                    if (callback != null) {
                        callback.onAction(shopCard, ShopAction.COLLECT);
                    }
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "\u5173\u6ce8\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                ToastManager.appDefaultToast(Globals.getApplication(), exception);
            }
        });
    }


    /**
     * Cancels a shop follow through SyveVanControlCenter instead of AresService. A null response,
     * a response without success, and onFailure all show the same fixed text, so the exception's
     * own detail is never shown here.
     */
    private static void unCollectShop(final ShopCard shopCard, String shopId, final ShopEditCallback callback) {
        SyveVanControlCenter.getInstance().cancelSyveVan(shopId, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse result) {
                handleResult(status, (SimpleResponse) result);
            }

            public void handleResult(ThorStatus status, SimpleResponse data) {
                if (data != null && data.success) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
                    //需要外部的替换卡片的操作
                    if (callback != null) {
                        callback.onAction(shopCard, ShopAction.UN_COLLECT);
                    }
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                ToastManager.appDefaultToast(Globals.getApplication(), "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25");
            }
        });
    }

    /**
     * Public, so a shop can be followed without going through handleShopAction. It wraps the shop
     * id in an UpdateShopToClassifyRequest. On success it fires the callback with COLLECT and
     * shows no toast. A null or unsuccessful response produces neither toast nor callback, and
     * only onFailure shows a fixed failure text.
     */
    public static void collectShop(final Context context, final ShopCard shopCard, final String shopId, final ShopEditCallback callback) {
        UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
        request.shopId = shopId;
        SyveVanControlCenter.getInstance().collectShop(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus status, MoveClassifyResponse result) {
                handleResult(status, (MoveClassifyResponse) result);
            }

            public void handleResult(ThorStatus status, MoveClassifyResponse data) {
                if (data != null && data.success) {
                    if (callback != null) {
                        callback.onAction(shopCard, ShopAction.COLLECT);
                    }
                }

            }

            @Override
            public void onFailure(ThorException exception) {
                ToastManager.appDefaultToast(Globals.getApplication(), "\u5173\u6ce8\u5931\u8d25");
            }
        });
    }


    //取消屏蔽动态
    private static void unShieldFeed(final ShopCard shopCard, Map<String, String> paramMap, final ShopEditCallback callback) {
//        shopId--屏蔽店铺Id
//        authorId--屏蔽用户Id
        ThorCallback thorCallback = new ThorCallback<ShielduserFeedBean>() {

            // Lifts a feed block. paramMap comes from handleShopAction holding either shopId for a
            // RecentShop or authorId for a FollowUserModel, and it is passed to unShieldUserFeed
            // unchanged. The callback fires before the success toast, and onFailure shows the
            // exception's description string rather than the exception.
            @Override
            public void onSuccess(ThorStatus status, ShielduserFeedBean result) {
                handleResult(status, (ShielduserFeedBean) result);
            }

            @Override
            public void onFailure(ThorException exception) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), exception.getDescription());


            }

            public void handleResult(ThorStatus status, ShielduserFeedBean data) {
                // A null response and success false are handled alike, both showing one retry
                // message.
                if (data == null || !data.success) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "\u53d6\u6d88\u5c4f\u853d\u52a8\u6001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                } else {
                    //需要外部的替换卡片的操作
                    if (callback != null) {
                        callback.onAction(shopCard, ShopAction.UN_FEED_SHIELD);
                    }
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "\u5df2\u53d6\u6d88\u5c4f\u853d");
                }

            }
        };

        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        aresService.unShieldUserFeed(paramMap, thorCallback);
    }

    //屏蔽动态
    private static void shieldFeed(final ShopCard shopCard, final Map<String, String> paramMap, final ShopEditCallback callback) {
//        shopId--屏蔽店铺Id
//        authorId--屏蔽用户Id
        ThorCallback thorCallback = new ThorCallback<ShielduserFeedBean>() {

            // Same flow as unShieldFeed against shieldUserFeed, reporting FEED_SHIELD. Again the
            // callback runs before the success toast.
            @Override
            public void onSuccess(ThorStatus status, ShielduserFeedBean result) {
                handleResult(status, (ShielduserFeedBean) result);
            }

            @Override
            public void onFailure(ThorException exception) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), exception.getDescription());
            }

            public void handleResult(ThorStatus status, ShielduserFeedBean data) {
                if (data != null && data.success) {
                    if (callback != null) {
                        callback.onAction(shopCard, ShopAction.FEED_SHIELD);
                    }
                    ToastManager.appDefaultToast(Globals.getApplication(), "\u5c4f\u853d\u6210\u529f");
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "\u5c4f\u853d\u52a8\u6001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }

            }
        };


        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        aresService.shieldUserFeed(paramMap, thorCallback);
    }

    //取消特别关注
    private static void cancelSpecialFollow(final ShopCard shopCard, String shopId, final ShopEditCallback callback) {
        // Sends a SpecialAttentionRequest carrying only shopId. The reply is a bare Boolean, and
        // Boolean.TRUE.equals treats null the same as false, so only an explicit true fires
        // UN_SPECIAL_COLLECT.
        SpecialAttentionRequest request = new SpecialAttentionRequest();
        request.shopId = shopId;
        ThorCallback thorCallback = new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean result) {
                handleResult(status, (Boolean) result);
            }

            @Override
            public void onFailure(ThorException exception) {
                // TextUtils.isEmpty covers both a null and an empty description, falling back to
                // the same fixed text used when the answer is not true.
                ToastManager.appDefaultToast(AppUtil.getAppContext(), TextUtils.isEmpty(exception.getDescription()) ? "\u53d6\u6d88\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5" : exception.getDescription());
            }

            public void handleResult(ThorStatus status, Boolean data) {
                if (Boolean.TRUE.equals(data)) {
                    if (callback != null) {
                        callback.onAction(shopCard, ShopAction.UN_SPECIAL_COLLECT);
                    }
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "\u5df2\u53d6\u6d88\u7279\u522b\u5173\u6ce8\uff5e");
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "\u53d6\u6d88\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }
        };

        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        aresService.cancelSpecialAttention(request, thorCallback);
    }

    /**
     * 特别关注
     */
    private static void specialFollow(final ShopCard shopCard, String shopId, final ShopEditCallback callback) {
        // Same request shape as cancelSpecialFollow but against specialAttention. Here the toast
        // comes before the callback with SPECIAL_COLLECT. A false or null answer and an empty
        // exception description fall back to one fixed text.
        SpecialAttentionRequest request = new SpecialAttentionRequest();
        request.shopId = shopId;

        ThorCallback thorCallback = new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean result) {
                handleResult(status, (Boolean) result);
            }

            @Override
            public void onFailure(ThorException exception) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), TextUtils.isEmpty(exception.getDescription()) ? "\u5f00\u542f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5" : exception.getDescription());
            }

            public void handleResult(ThorStatus status, Boolean data) {
                if (Boolean.TRUE.equals(data)) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "\u7279\u522b\u5173\u6ce8\u6210\u529f\uff5e");
                    if (callback != null) {
                        callback.onAction(shopCard, ShopAction.SPECIAL_COLLECT);
                    }
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "\u5f00\u542f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }
        };

        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        aresService.specialAttention(request, thorCallback);
    }

    /**
     * 对于操作的事件合并
     *
     * @param from      入口
     * @param cardIndex 卡片的位置
     */
    public static void handleShopAction(int from, Activity activity, @ShopEditController.ShopAction String action,
                                        ShopCard shopCard, String shopId, int cardIndex, ShopEditController.ShopEditCallback callback) {
        // paramMap is created once here but only filled and sent by the two feed-shield cases. The
        // String switch throws NullPointerException on a null action, and a string matching no
        // constant does nothing. Each tracking event is sent from this method right after the
        // request is issued, not from the callbacks, so it does not depend on whether the request
        // later succeeds.
        Map<String, String> paramMap = new HashMap<>(1);
        switch (action) {
            case ShopEditController.ShopAction.COLLECT:
                //点击“关注”
                if (shopCard instanceof RecentShop) {
                    collectShop(activity, shopCard, shopId, callback);
                } else if (shopCard instanceof FollowUserModel) {
                    followUser(shopCard, ((FollowUserModel) shopCard).feed.userId, callback);
                }
                HashMap<String, Object> followProperties = new HashMap<>(3);
                followProperties.put("shopId", shopId);
                // followType tells the two directions apart under one event name: 0 here and 1 in
                // UN_COLLECT, both logged as collect_shop_col_cancel.
                followProperties.put("followType", 0);
                followProperties.put("actionName", "go_follow");
                // adContent carries cardIndex, the card's position as passed by the caller.
                followProperties.put("adContent", cardIndex);
                WDUT.trackClickEvent("collect_shop_col_cancel", followProperties);
                break;
            case ShopEditController.ShopAction.UN_COLLECT:
                //点击“取消关注”
                if (shopCard instanceof RecentShop) {
                    unCollectShop(shopCard, shopId, callback);
                } else if (shopCard instanceof FollowUserModel) {
                    unfollowUser(shopCard, ((FollowUserModel) shopCard).feed.userId, callback);
                }

                HashMap<String, Object> unfollowProperties = new HashMap<>(3);
                unfollowProperties.put("shopId", shopId);
                unfollowProperties.put("followType", 1);
                unfollowProperties.put("actionName", "go_follow");
                unfollowProperties.put("adContent", cardIndex);
                WDUT.trackClickEvent("collect_shop_col_cancel", unfollowProperties);

                break;
            case ShopEditController.ShopAction.FEED_SHIELD:
                //点击“屏蔽动态”

                if (shopCard instanceof RecentShop) {
                    // The block key comes from the card itself (baseShop.shopId), not from the
                    // shopId argument. For a card of neither type, paramMap stays empty and the
                    // request is still sent without an id.
                    paramMap.put("shopId", ((RecentShop) shopCard).baseShop.shopId);
                } else if (shopCard instanceof FollowUserModel) {
                    paramMap.put("authorId", ((FollowUserModel) shopCard).feed.userId);
                }


                shieldFeed(shopCard, paramMap, callback);
                HashMap<String, Object> shieldProperties = new HashMap<>(2);
                shieldProperties.put("shopId", shopId);
                // blockType 0 marks a block and 1 an unblock, both under the shared colshop_block
                // event.
                shieldProperties.put("blockType", 0);
                WDUT.trackClickEvent("colshop_block", shieldProperties);
                break;
            case ShopEditController.ShopAction.UN_FEED_SHIELD:
                //点击“取消屏蔽动态”

                if (shopCard instanceof RecentShop) {
                    paramMap.put("shopId", ((RecentShop) shopCard).baseShop.shopId);
                } else if (shopCard instanceof FollowUserModel) {
                    paramMap.put("authorId", ((FollowUserModel) shopCard).feed.userId);
                }
                unShieldFeed(shopCard, paramMap, callback);

                HashMap<String, Object> unshieldProperties = new HashMap<>(2);
                unshieldProperties.put("shopId", shopId);
                unshieldProperties.put("blockType", 1);
                WDUT.trackClickEvent("colshop_block", unshieldProperties);
                break;
            case ShopEditController.ShopAction.SPECIAL_COLLECT:
                //点击“特别关注”

                specialFollow(shopCard, shopId, callback);
                // Special follow has no card-type branch: the request always uses shopId.
                // focusType 0 here versus 1 in the cancel case separates the two under
                // colshop_focus.
                HashMap<String, Object> specialFollowProperties = new HashMap<>(3);
                specialFollowProperties.put("shopId", shopId);
                specialFollowProperties.put("focusType", 0);
                specialFollowProperties.put("actionName", "special_go_follow");
                specialFollowProperties.put("adContent", cardIndex);
                WDUT.trackClickEvent("colshop_focus", specialFollowProperties);
                break;
            case ShopEditController.ShopAction.UN_SPECIAL_COLLECT:
                //点击“取消特别关注”
                // 展业类型 是否是推广 1-是 0-否
                cancelSpecialFollow(shopCard, shopId, callback);
                // Only RecentShop cards are tracked on cancel; a FollowUserModel or other card
                // still sends the cancel request but logs no event.
                if (shopCard instanceof RecentShop) {
                    // A non-empty tag gives "1". For example, tag "x" gives "1", while null or ""
                    // gives "0".
                    String adTag = !TextUtils.isEmpty(((RecentShop) shopCard).tag) ? "1" : "0";
                    // Gives "1" only when from is 1 and FileUtil.loadBoolean returns true for key
                    // wdb_my_shop_tip_. With from 2, the && short-circuits, loadBoolean is never
                    // called, and the result is "0".
                    String showBubble = from == 1
                            && FileUtil.loadBoolean(activity, "wdb_my_shop_tip_", true) ? "1" : "0";

                    HashMap<String, Object> map = new HashMap<>(6);
                    map.put("shopId", shopId);
                    map.put("focusType", 1);
                    map.put("adContent", cardIndex);
                    map.put("bubble", showBubble);
                    map.put("adTag", adTag);
                    map.put("actionName", "special_go_follow");
                    WDUT.trackClickEvent("colshop_focus", map);
                } else if (shopCard instanceof FollowUserModel) {
                }

                break;
        }
    }
}
