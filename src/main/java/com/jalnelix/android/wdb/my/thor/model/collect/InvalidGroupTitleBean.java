/*
 * Group row that its constructor types as TYPE_SHOP_GROUP_INVALID_TITLE (999), carrying an
 * invalid-group count.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public class InvalidGroupTitleBean extends BaseShopGroup {
    public int invalidNum;

    public InvalidGroupTitleBean() {
        groupType = TYPE_SHOP_GROUP_INVALID_TITLE;
    }
}
