package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * Paging parameters shared by the list requests: page number and page size.
 */
public class BasePageRequest implements Serializable {

    public int page;
    public int limit;

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
