package com.jalnelix.android.lib.wdaccount.export;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.wdaccount.core.model.ACException;
import com.jalnelix.android.lib.wdaccount.export.callback.ACRequestInterface;

import standin.server.StandInServer;

/**
 * Stand-in for the maker's account helper (outside code, not available here): binding WeChat to
 * the signed-in account changes the stand-in server's user, answering on the main thread.
 */
public class ACHelper {

    public static void phoneBindWx(ACRequestInterface callback) {
        setWxBound(true, callback);
    }

    public static void unbindWx(ACRequestInterface callback) {
        setWxBound(false, callback);
    }

    private static void setWxBound(final boolean bound, final ACRequestInterface callback) {
        final JSONObject user = StandInServer.get().currentUser();
        if (user != null) {
            user.put("isBindWechat", bound);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onRequestFail(new ACException(StandInServer.ApiError.NOT_SIGNED_IN, "请先登录"));
                } else {
                    callback.onRequestSuccess();
                }
            }
        });
    }
}
