/** Stand-in for the maker's "not interested in this item" message of the recommend list (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.message;

/** Posted (route "event_commodity_negative") when the user marks an item as not interesting. */
public class CommodityNegativeEvent {

    public static final String ROUTE = "event_commodity_negative";

    /** toString() of the screen the item was shown on. */
    public String activityString;
    public String itemId;
}
