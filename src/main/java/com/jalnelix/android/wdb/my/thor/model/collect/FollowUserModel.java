/*
 * Serializable shop card for a followed user; getCardType always returns TYPE_CARD_FOLLOW_USER
 * (31), and the nested FollowUserBean holds the user's and the shop's display data.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class FollowUserModel implements ShopCard, Serializable {

    /**
     * Starts true rather than Java's default false.
     */
    public boolean isCollect = true;

    public int frontType;
    public int cardId;
    @Override
    public int getCardType() {
        return TYPE_CARD_FOLLOW_USER;
    }
    public FollowUserBean feed;


    public static class FollowUserBean implements Serializable {
        public boolean feedShield;
        public long feedCount;
        public boolean specialFavorite;
        public String shopId;
        public String name;
        public long favoriteCount;
        public String shopFeatureLogo;
        public String shopName;
        public String shopLogo;
        public String headUrl;
        public boolean onlyBuyer;
        public String userId;
        public boolean favorite;
        public String userDes;


    }
}
