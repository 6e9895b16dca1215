package com.fenvolin.qualator.buyer.login;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.model.response.LoginResponse;

import standin.server.StandInServer;

/**
 * Stand-in for the host app's account holder (outside code, not available here). It keeps one
 * cached record of the signed-in user ({@link #fenvolinUserInfo}), made again when cleared, after
 * another sign-in, or when the session was reset.
 */
public class AuthorityManager {
    /** The cached record; callers may clear it to have it read again. */
    public static FenvolinUserInfo fenvolinUserInfo;
    private static JSONObject cachedFor;
    private static final String NAME_UNDER_REVIEW = "user_name_under_review";

    public static class FenvolinUserInfo {
        public LoginResponse loginResponse;
    }

    public static boolean isLogin(Context context) {
        return WdLogin.getInstance().isLogin();
    }

    public static FenvolinUserInfo getFenvolinUserInfo(Context context) {
        JSONObject user = StandInServer.get().currentUser();
        if (user == null) {
            fenvolinUserInfo = null;
            return null;
        }
        if (fenvolinUserInfo == null || cachedFor != user) {
            FenvolinUserInfo info = new FenvolinUserInfo();
            info.loginResponse = LoginResponse.from(user);
            fenvolinUserInfo = info;
            cachedFor = user;
        }
        return fenvolinUserInfo;
    }

    /** The signed-in user's session token, "" when signed out. */
    public static String getFenvolinToken(Context context) {
        JSONObject user = StandInServer.get().currentUser();
        String uss = user == null ? null : user.getString("uss");
        return uss == null ? "" : uss;
    }

    public static boolean isQualatorSeller(Context context) {
        JSONObject user = StandInServer.get().currentUser();
        return user != null && !user.getBooleanValue("onlyBuyer");
    }

    /** False while a new nickname is under review (a flag kept in the app's settings). */
    public static boolean isUserNameExamined() {
        return !FileUtil.loadBoolean(AppUtil.getAppContext(), NAME_UNDER_REVIEW, false);
    }

    /** The nickname just sent is under review: it cannot be changed again for now. */
    public static void markUserNameIsExamination() {
        FileUtil.saveBoolean(AppUtil.getAppContext(), NAME_UNDER_REVIEW, true);
    }
}
