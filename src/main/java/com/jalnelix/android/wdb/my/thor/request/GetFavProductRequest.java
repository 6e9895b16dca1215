package com.jalnelix.android.wdb.my.thor.request;

/**
 * Paging of the favourite products, plus their sort order.
 */
public class GetFavProductRequest extends BasePageRequest {

    public int sort;

    public void setSort(int sort) {
        this.sort = sort;
    }
}
