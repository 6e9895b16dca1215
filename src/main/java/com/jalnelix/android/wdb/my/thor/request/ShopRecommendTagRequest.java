package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * Asks for the group names recommended for one shop.
 */
public class ShopRecommendTagRequest implements Serializable {

    public String shopId;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
