package com.jalnelix.android.wdb.my.util;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvolin.qualator.buyer.appconfig.ConfigUtil;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;

/**
 * Opens the page where the signed-in user resets the login password.
 */
public class PasswordHelper {

    /**
     * The page is the "resetPassword" entry of the "staticUrl" config; without it nothing opens.
     */
    public static void startResetPassword(Activity activity) {
        String url = ConfigUtil.getConfig("staticUrl", "resetPassword");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HybridClient.toStaticH5(activity, url, "修改登录密码");
    }
}
