/*
 * Reports whether the shop is visible on the homepage, with a flag from 1 to 3 choosing the prompt
 * case.
 */
package com.jalnelix.android.wdb.my.thor.model.my;

import java.io.Serializable;

public class ShopVisibleFlagResponse implements Serializable {

    public boolean homepageShopVisible;
    /**
     * 1，隐藏，不是下载邀请卡触发，弹窗提示
     * 2，隐藏，有下载邀请卡弹窗，弹窗提示
     * 3，显示，不是下载邀请卡触发，弹窗提示
     */
    public int flag;
}
