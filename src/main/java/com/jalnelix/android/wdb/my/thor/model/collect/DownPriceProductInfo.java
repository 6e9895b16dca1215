/*
 * Product entry whose card type is fixed at TYPE_CARD_DOWN_PRICE (12), with equality narrowed to
 * other down-price entries that have the same item id.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import android.text.TextUtils;

public class DownPriceProductInfo extends ProductInfo {

    private int cardType = ProductCard.TYPE_CARD_DOWN_PRICE;

    @Override
    public int getCardType() {
        return cardType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DownPriceProductInfo)) {
            return false;
        }
        DownPriceProductInfo item = (DownPriceProductInfo) obj;
        return this.cardType == item.cardType && TextUtils.equals(item.itemId, this.itemId);

    }


    @Override
    public int hashCode() {
        // Each instance hashes to 12, which stays consistent with equals because cardType never
        // changes.
        return cardType;
    }
}
