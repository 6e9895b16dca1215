/*
 * Product card holding an item list and a feed count; it always reports TYPE_CARD_PRODUCT_ACTIVE
 * (17).
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

public class CountItemFeedResponse implements ProductCard {

    public List<ProductInfo> itemList;
    public int feedCount;

    @Override
    public int getCardType() {
        return TYPE_CARD_PRODUCT_ACTIVE;
    }
}
