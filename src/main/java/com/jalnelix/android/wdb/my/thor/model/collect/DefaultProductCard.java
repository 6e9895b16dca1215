/*
 * Placeholder product card that carries nothing but its card type, which starts at
 * TYPE_CARD_NORMAL_MORE (5).
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public class DefaultProductCard implements ProductCard {

    private int cardType = ProductCard.TYPE_CARD_NORMAL_MORE;

    public void setCardType(int cardType){
        this.cardType = cardType;
    }

    @Override
    public int getCardType() {
        return cardType;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof DefaultProductCard)){
            return false;
        }
         // Equality and hashCode both use only cardType, so two placeholders of the same type
         // match each other in equals-based lookups such as List.indexOf or a HashSet.
         return this.cardType == ((DefaultProductCard)obj).cardType ? true : false;

    }


    @Override
    public int hashCode() {
        return cardType;
    }
}
