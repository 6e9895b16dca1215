/*
 * Product-list card contract: each implementer reports one of these int types from getCardType.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public interface ProductCard {
    /**
     * Types run from -1 to 17 with no gaps; ShopCard uses 21 to 31, while SyveVanCard uses 0, 101
     * and 102, and its 0 matches TYPE_CARD_NORMAL here.
     */
    int TYPE_CARD_AD = -1;
    int TYPE_CARD_NORMAL = 0;
    int TYPE_CARD_DOWN_PRICE_TITLE = 1;
    int TYPE_CARD_NORMAL_TITLE = 2;
    int TYPE_CARD_LIKE_TITLE = 3;
    int TYPE_CARD_DOWN_PRICE_MORE = 4;
    int TYPE_CARD_NORMAL_MORE = 5;
    int TYPE_CARD_NORMAL_CLEAR = 6;
    int TYPE_CARD_GUESS = 7;
    int TYPE_CARD_GUESS_BANNER = 8;
    int TYPE_CARD_GUESS_CPM = 9;
    int TYPE_CARD_GUESS_LIVE = 10;
    int TYPE_CARD_GUESS_FILTER = 11;
    int TYPE_CARD_DOWN_PRICE = 12;
    int TYPE_CARD_GUSS_TITLE = 13;
    int TYPE_CARD_RED_ENVELOPE = 14;
    int TYPE_WEEX = 15;
    int TYPE_CARD_NORMAL_GRID = 16;
    int TYPE_CARD_PRODUCT_ACTIVE = 17;

    int getCardType();

}
