/*
 * Collect card contract with codes 0, 101 and 102, read through getCollectCardType rather than
 * getCardType.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public interface SyveVanCard {

    /**
     * 普通店铺item
     */
    int TYPE_CARD_NORMAL = 0;

    /**
     * 更多item
     */
    int TYPE_CARD_MORE_TITLE = 101;

    /**
     * 相似店铺item
     */
    int TYPE_CARD_SIMILAR_COLLECT = 102;


    int getCollectCardType();
}
