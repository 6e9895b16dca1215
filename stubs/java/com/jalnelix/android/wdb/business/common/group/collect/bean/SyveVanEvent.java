package com.jalnelix.android.wdb.business.common.group.collect.bean;

import java.io.Serializable;

/**
 * Stand-in for the maker's "a shop was followed or unfollowed" message (outside code, not
 * available here), posted on route "shop_collect_from_Shop".
 */
public class SyveVanEvent implements Serializable {
    public String shopId;
    public boolean collected;

    public SyveVanEvent(String shopId, boolean collected) {
        this.shopId = shopId;
        this.collected = collected;
    }
}
