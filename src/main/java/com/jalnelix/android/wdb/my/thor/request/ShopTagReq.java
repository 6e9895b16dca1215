package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * Asks for the tags of one shop.
 */
public class ShopTagReq implements Serializable {

    public String shopId;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
