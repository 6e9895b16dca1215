/*
 * The methods pass a route name, and for some a query map, to RouteUtils.getRouteURL, which skips
 * entries whose key or value is null, so the three-argument syveVan yields a shop_collect URI
 * without a userId parameter. Methods taking a request code open their screen for a result, and
 * those taking a Bundle hand it over as extras rather than as query parameters.
 */
package com.jalnelix.android.wdb.route;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.nav.Nav;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's named routes (outside code, not available here). Each route is a
 * {@code weidianbuyer://wdb/<name>} URI opened through {@link Nav}.
 *
 * Screens of this module reached (through their manifest intent filters):
 * setting → SettingActivity; notify_setting → NotifySettingActivity; user_info → UserInfoActivity;
 * edit_nickname → EditNicknameActivity; update_gender → UpdateGenderActivity;
 * create_classify → CreateClassifyActivity; shop_collect → SyveVanActivity.
 * The others (home, order_list, seller_profile, search_new, shop_detail, goods_detail,
 * feed_dis_detail, my_bank_card) leave the module.
 */
public class WDBRoute {

    public static void setting(Context context) {
        Nav.from(context).toUri(RouteUtils.getRouteURL("setting", null));
    }

    public static void notifySetting(Context context) {
        Nav.from(context).toUri(RouteUtils.getRouteURL("notify_setting", null));
    }

    public static void userInfoPage(Context context, int requestCode) {
        Nav.from(context).forResult(requestCode).toUri(RouteUtils.getRouteURL("user_info", null));
    }

    public static void editNickName(Context context, Bundle data, int requestCode) {
        Nav.from(context).withExtras(data).forResult(requestCode)
                .toUri(RouteUtils.getRouteURL("edit_nickname", null));
    }

    public static void updateGender(Context context, Bundle data, int requestCode) {
        Nav.from(context).withExtras(data).forResult(requestCode)
                .toUri(RouteUtils.getRouteURL("update_gender", null));
    }

    public static void createClassify(Context context, String shopId, String originalClassifyId) {
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("originalClassifyId", originalClassifyId);
        Nav.from(context).toUri(RouteUtils.getRouteURL("create_classify", params));
    }

    public static void createClassify(Context context, Map<String, String> params, int requestCode) {
        Nav.from(context).forResult(requestCode).toUri(RouteUtils.getRouteURL("create_classify", params));
    }

    public static void syveVan(Context context, String groupId, String groupName) {
        syveVan(context, groupId, groupName, null);
    }

    public static void syveVan(Context context, String groupId, String groupName, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("classifyId", groupId);
        params.put("classifyName", groupName);
        params.put("userId", userId);
        Nav.from(context).toUri(RouteUtils.getRouteURL("shop_collect", params));
    }

    public static void home(Context context, String tab) {
        Map<String, String> params = new HashMap<>();
        params.put("tab", tab);
        Nav.from(context).toUri(RouteUtils.getRouteURL("home", params));
    }

    public static void orderList(Context context, String index) {
        Map<String, String> params = new HashMap<>();
        params.put("index", index);
        Nav.from(context).toUri(RouteUtils.getRouteURL("order_list", params));
    }

    public static void personalProfile(Context context, String userId, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("from", from);
        Nav.from(context).toUri(RouteUtils.getRouteURL("seller_profile", params));
    }

    public static void searchNew(Context context, Map<String, ?> params) {
        Nav.from(context).toUri(RouteUtils.getRouteURL("search_new", params));
    }

    public static void shopDetail(Context context, Map<String, ?> params) {
        Nav.from(context).toUri(RouteUtils.getRouteURL("shop_detail", params));
    }

    public static void goodsDetail(Context context, Map<String, ?> params) {
        Nav.from(context).toUri(RouteUtils.getRouteURL("goods_detail", params));
    }

    public static void feedDisDetail(Context context, Map<String, ?> params) {
        Nav.from(context).toUri(RouteUtils.getRouteURL("feed_dis_detail", params));
    }

    public static void myBankCard(Context context, Bundle data) {
        Nav.from(context).withExtras(data).toUri(RouteUtils.getRouteURL("my_bank_card", null));
    }
}
