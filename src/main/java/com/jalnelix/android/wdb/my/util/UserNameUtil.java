/*
 * Picks the name shown for the user: the unlogged-in string when not logged in or when no info is
 * passed, otherwise the nickname, then a masked phone number, then a fixed prefix plus the user
 * id's last six characters, and finally an empty string.
 */
package com.jalnelix.android.wdb.my.util;

import android.text.TextUtils;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.login.WdLogin;

public class UserNameUtil {

    public static String getUserNickname(AuthorityManager.FenvolinUserInfo userInfo) {
        // 1、当前是否登录
        // 2、有无nickName
        // 3、nickName为空获取phone
        // 4、phone为空获取userId

        if (!WdLogin.getInstance().isLogin()) {
            return AppUtil.getAppContext().getResources().getString(R.string.wdb_my_unlogin);
        }

        if (userInfo == null) {
            return AppUtil.getAppContext().getResources().getString(R.string.wdb_my_unlogin);
        }

        String nickName = userInfo.loginResponse.info.nickName;

        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }

        String phone = userInfo.loginResponse.user.phone;

        // Keeps the first three characters and everything from index 7, so 12345678901 becomes
        // 123****8901.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            // 替换其中4位
            return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        }

        String userId = userInfo.loginResponse.userId;

        // Ids shorter than six characters fall through to the empty result.
        if (!TextUtils.isEmpty(userId) && userId.length() >= 6) {
            //取后6位
            return "微店用户" + userId.substring(userId.length() - 6, userId.length());
        }

        return "";
    }
}
