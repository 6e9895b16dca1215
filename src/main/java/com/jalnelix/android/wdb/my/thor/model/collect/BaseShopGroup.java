/*
 * Serializable base for group rows; groupType starts at 0 (TYPE_SHOP_GROUP), and the invalid-group
 * subclasses overwrite it in their constructors.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class BaseShopGroup implements Serializable{
    public int groupType = 0;

    public static final int TYPE_SHOP_GROUP = 0;
    public static final int TYPE_SHOP_GROUP_INVALID = 1;
    public static final int TYPE_SHOP_GROUP_TIP_CREATE = -1;
    public static final int TYPE_SHOP_GROUP_INVALID_TITLE = 999;
}
