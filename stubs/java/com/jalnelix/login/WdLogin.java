package com.jalnelix.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.lib.wdaccount.core.model.ACException;
import com.jalnelix.android.lib.wdaccount.export.callback.ACRequestDefault;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.login.constants.LoginConstants;
import com.jalnelix.login.model.response.LoginResponse;

import java.io.Serializable;

import standin.server.StandInServer;

/**
 * Stand-in for the maker's sign-in service (outside code, not available here). The session is
 * the stand-in server's: it starts signed out, the login page signs the server's account in at
 * once, and profile changes are written to the server's current user. Sign-in and sign-out are
 * announced through {@link LoginStatusNotificationCenter} (and sign-out by the
 * {@link LoginConstants#ACTION_LOGOUT} broadcast), on the main thread.
 */
public class WdLogin {
    private static final WdLogin INSTANCE = new WdLogin();

    private Serializable params;

    public static WdLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return StandInServer.get().currentUser() != null;
    }

    public String getUserId() {
        JSONObject user = StandInServer.get().currentUser();
        return user == null ? null : user.getString("userId");
    }

    /** A fresh record of the signed-in user, or null when signed out. */
    public LoginResponse getUserInfo() {
        return LoginResponse.from(StandInServer.get().currentUser());
    }

    /** Parameters kept for the screen that asked for sign-in. */
    public void setParams(Serializable params) {
        this.params = params;
    }

    /** The login page: signs the account in at once (nothing happens when already signed in). */
    public void jumpToLoginPage(Context context) {
        if (isLogin()) {
            return;
        }
        StandInServer.get().signIn();
        params = null;
        announce(LoginStatusNotificationCenter.STATUS.LOGIN_STATUS);
    }

    public void logout() {
        StandInServer.get().signOut();
        announce(LoginStatusNotificationCenter.STATUS.LOGOUT_STATUS);
        Context app = AppUtil.getAppContext();
        if (app != null) {
            app.sendBroadcast(new Intent(LoginConstants.ACTION_LOGOUT));
        }
    }

    /** Keeps the record's profile fields on the signed-in user. */
    public void saveUserInfo(LoginResponse response) {
        JSONObject user = StandInServer.get().currentUser();
        if (user == null || response == null || response.info == null) {
            return;
        }
        user.put("userNickName", response.info.nickName);
        user.put("gender", response.info.gender);
        user.put("userHeadUrl", response.info.headImgUrl);
        user.put("userDes", response.info.introduction);
    }

    /** Answers with the user's WeChat binding as JSON ({"isBindWechat":..,"wxNickName":..}). */
    public void loadWxBindStatus(final ACRequestDefault callback) {
        final JSONObject user = StandInServer.get().currentUser();
        main().post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onRequestFail(notSignedIn());
                    return;
                }
                JSONObject status = new JSONObject();
                status.put("isBindWechat", user.getBooleanValue("isBindWechat"));
                status.put("wxNickName", user.getString("wxNickName"));
                callback.onRequestSuccess(status.toJSONString());
            }
        });
    }

    public Updater updateUserName(String name) {
        return new Updater("userNickName", name);
    }

    public Updater updateUserGender(String gender) {
        return new Updater("gender", gender);
    }

    public Updater updateUserBio(String bio) {
        return new Updater("userDes", bio);
    }

    public Updater updateUserAvatar(String url) {
        return new Updater("userHeadUrl", url);
    }

    private void announce(final LoginStatusNotificationCenter.STATUS status) {
        main().post(new Runnable() {
            @Override
            public void run() {
                LoginStatusNotificationCenter.notifyStatus(status);
            }
        });
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static ACException notSignedIn() {
        return new ACException(StandInServer.ApiError.NOT_SIGNED_IN, "请先登录");
    }

    /** One profile change, sent by {@link #doUpdate}. */
    public static class Updater {
        private final String field;
        private final String value;

        Updater(String field, String value) {
            this.field = field;
            this.value = value;
        }

        /** Writes the change to the signed-in user and answers on the main thread. */
        public void doUpdate(final OnUpdateUserInfoListener listener) {
            final JSONObject user = StandInServer.get().currentUser();
            if (user != null) {
                user.put(field, value);
                AuthorityManager.fenvolinUserInfo = null;
            }
            main().post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (user == null) {
                        listener.onUpdateFail(notSignedIn());
                    } else {
                        listener.onUpdateFinish(true);
                    }
                }
            });
        }
    }

    public interface OnUpdateUserInfoListener {
        void onUpdateFinish(boolean success);

        void onUpdateFail(ACException exception);
    }
}
