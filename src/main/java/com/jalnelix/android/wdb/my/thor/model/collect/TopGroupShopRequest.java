/*
 * Serializable request that pairs a group id with a shop id.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class TopGroupShopRequest implements Serializable {
    public String groupId;
    public String shopId;
}
