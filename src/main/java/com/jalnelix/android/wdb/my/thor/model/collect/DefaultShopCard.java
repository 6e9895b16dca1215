/*
 * Placeholder shop card known only by its type; its default TYPE_CARD_NORMAL resolves to
 * ShopCard's 21.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public class DefaultShopCard implements ShopCard {

    private int cardType = TYPE_CARD_NORMAL;

    public void setCardType(int cardType){
        this.cardType = cardType;
    }

    @Override
    public int getCardType() {
        return cardType;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof DefaultShopCard)){
            return false;
        }
         // Cards of equal type compare equal and share a hashCode, so a new instance with the same
         // type finds an existing one in a list or set.
         return this.cardType == ((DefaultShopCard)obj).cardType ? true : false;

    }


    @Override
    public int hashCode() {
        return cardType;
    }
}
