package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * Paging of the buyer's coupons; page and size are sent as strings.
 */
public class CouponMineRequest implements Serializable {

    public String page;
    public String limit;

    public void setPage(String page) {
        this.page = page;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
