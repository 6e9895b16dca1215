package com.jalnelix.android.wdb.business.common.group.collect.bean;

import java.io.Serializable;

/** Stand-in for the maker's "follow this shop" request bean (outside code, not available here). */
public class UpdateShopToClassifyRequest implements Serializable {
    public String shopId;
    public String adsk;
    public String actionId;
}
