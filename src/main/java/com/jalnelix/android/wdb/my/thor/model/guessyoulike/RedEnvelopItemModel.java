/*
 * Recommendation item that reports the red envelope card type instead of the guess type.
 */
package com.jalnelix.android.wdb.my.thor.model.guessyoulike;

import com.jalnelix.android.wdb.my.thor.model.collect.ProductCard;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;

public class RedEnvelopItemModel extends RecommendItemModelV2 implements ProductCard, ShopCard {
    @Override
    public int getCardType() {
        return ProductCard.TYPE_CARD_RED_ENVELOPE;
    }
}
