/*
 * Shop-list card contract whose type codes run from 21 to 31, clear of ProductCard's -1 to 17 and
 * of SyveVanCard's 0, 101 and 102.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public interface ShopCard {
    /**
     * 普通item
     */
    int TYPE_CARD_NORMAL = 21;

    /**
     * 更多入口item
     */
    int TYPE_CARD_MORE = 22;

    /**
     * 唯快不破猜她喜欢
     */
    int TYPE_CARD_GUESS_TITLE = 23;

    /**
     * 浏览记录标题
     */
    int TYPE_CARD_RECENT_TITLE = 24;

    /**
     * 浏览浏览
     */
    int TYPE_CARD_RECENT = 25;

    /**
     * 浏览记录标题下分割线
     */
    int TYPE_CARD_RECENT_DIVI = 26;

    /**
     * 推荐标题
     */
    int TYPE_CARD_TITLE = 27;

    /**
     * 推荐内容
     */
    int TYPE_CARD_RECOMMEND = 28;

    /**
     * 推荐更多item
     */
    int TYPE_CARD_RECOMMEND_TITLE = 29;

    /**
     * 正文消息提示条目
     */
    int TYPE_CARD_NOTHING = 30;

    /**
     * 关注的好友
     */
    int TYPE_CARD_FOLLOW_USER = 31;

    /**
     * Implementers here return either a fixed code, such as 31 for FollowUserModel, or a settable
     * one, such as RecentShop's default 25.
     */
    int getCardType();
}
