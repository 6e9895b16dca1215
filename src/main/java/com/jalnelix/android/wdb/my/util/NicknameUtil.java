package com.jalnelix.android.wdb.my.util;

import com.fenvolin.qualator.buyer.login.AuthorityManager;

/**
 * The nickname shown on the profile page.
 */
public class NicknameUtil {

    /**
     * The same display name as elsewhere: the nickname, else the masked phone, else a name made
     * from the user id.
     */
    public static String getNickname(AuthorityManager.FenvolinUserInfo userInfo) {
        return UserNameUtil.getUserNickname(userInfo);
    }
}
