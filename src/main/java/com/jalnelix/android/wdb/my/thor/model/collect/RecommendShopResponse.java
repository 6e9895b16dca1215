/*
 * Serializable page of shops with a lastPage flag; each ShopItemListBean is a shop card of type
 * TYPE_CARD_RECOMMEND (28) holding shop identity, a saying, sales figures and hot-sale items.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;
import java.util.List;

public class RecommendShopResponse implements Serializable {
    public boolean lastPage;
    public List<ShopItemListBean> shopItemList;

    public static class ShopItemListBean implements ShopCard {
        public String spoor;
        public String shopId;
        public String shopName;
        public String shopLogo;
        public String shopSpecialLogo;
        public SayingBean saying;
        /**
         * salesAll is an int count, while repurRatePercent is carried as a string.
         */
        public int salesAll;
        public String adIcon;
        public String adsk;
        public List<SyveVanProduct> hotSaleItems;
        public String repurRatePercent;//回购比率
        public boolean hasFavorite;

        @Override
        public int getCardType() {
            return ShopCard.TYPE_CARD_RECOMMEND;
        }
    }

    /**
     * One saying: a numeric shop id and saying id, the text, a status, and author details in
     * AuthorInfoBean.
     */
    public static class SayingBean {
        public int shopId;
        public long id;
        public String text;
        public int status;
        public AuthorInfoBean authorInfo;

        public static class AuthorInfoBean {
            public String userDesc;
            public String userHeadUrl;
            public String userId;
            public String userNickName;
        }
    }


}
