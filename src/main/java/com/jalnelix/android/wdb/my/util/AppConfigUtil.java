/*
 * Reads two feature switches synchronously from the ConfigCenter singleton: the Boolean key
 * myJumpFinance, and the shopGroup key mapped onto ShopGroupConfig. When either config is missing
 * (null), the result is false, so callers fall back to the non-jump path.
 */
package com.jalnelix.android.wdb.my.util;

import android.content.Context;

import com.qualator.configcenter.ConfigCenter;

public class AppConfigUtil {

    public static boolean isMyJumpFinance(Context context) {
        Boolean isJump = ConfigCenter.getInstance().getConfigSync(context, "myJumpFinance", Boolean.class);
        return isJump != null && isJump;
    }

    public static boolean isJumpShop(Context context) {
        ShopGroupConfig shopGroupConfig = ConfigCenter.getInstance().getConfigSync(context, "shopGroup", ShopGroupConfig.class);
        return shopGroupConfig != null && shopGroupConfig.jumpShop;
    }

    public static class ShopGroupConfig {
        public boolean jumpShop;
    }
}
