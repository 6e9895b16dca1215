/*
 * Collect card whose only state is a settable type, and that type alone drives equality and
 * hashing.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

/**
 * Placeholder card known only by its type. TYPE_CARD_NORMAL here is SyveVanCard's 0.
 */
public class DefaultSyveVanCard implements SyveVanCard {

    private int cardType = TYPE_CARD_NORMAL;

    public void setCollectCardType(int cardType){
        this.cardType = cardType;
    }

    @Override
    public int getCollectCardType() {
        return cardType;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof DefaultSyveVanCard)){
            return false;
        }
        // Equal types mean equal cards, and hashCode returns the type itself, so the two stay
        // consistent; for example, two cards set to TYPE_CARD_MORE_TITLE are equal and both hash
        // to 101.
        return this.cardType == ((DefaultSyveVanCard)obj).cardType ? true : false;

    }


    @Override
    public int hashCode() {
        return cardType;
    }
}
