/** Stand-in for the maker's trade library entry (outside code, not available here). */
package com.jalnelix.transaction;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.business.tool.AppUtil;

/** Opens the trade library's pages by their routes, which leave this module. */
public class WdTransaction {
    private static final WdTransaction INSTANCE = new WdTransaction();

    public static WdTransaction getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's delivery addresses. */
    public void showUserAddressList() {
        Nav.from(AppUtil.getAppContext()).toUri("weidianbuyer://trade/address_list");
    }

    /** Items like the given one. */
    public void toSimilarPage(String itemId) {
        Nav.from(AppUtil.getAppContext()).toUri("weidianbuyer://wdb/similar_items?itemId=" + itemId);
    }
}
