package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.ArrayList;

public class ShopListResponse {
    /**
     * Stays null, not empty, when the response has no shopList field.
     */
    public ArrayList<RecentShop> shopList;
    public boolean lastPage;
    /** Followed shops the user visits often, shown above the list by the older list screen. */
    public ArrayList<RecentShop> oftenBrowseShopList;
}
