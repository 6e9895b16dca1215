/*
 * Adapts the shared RecommendItemModel to the card interfaces. It reports the guess card type, and
 * subclasses override that type.
 */
package com.jalnelix.android.wdb.my.thor.model.guessyoulike;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductCard;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;

public class RecommendItemModelV2 extends RecommendItemModel implements ProductCard, ShopCard {

    @Override
    public int getCardType() {
        // The switch has only a default branch, so the inherited viewType never changes the
        // result.
        switch (viewType) {
            default:
                return ProductCard.TYPE_CARD_GUESS;
        }
    }

}
