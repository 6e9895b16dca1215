/*
 * One page of collected items, with a total count, a lastPage flag and a string page index.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

public class FavProductBean {
    public int collectItemCount;
    public boolean lastPage;
    public String pageIndex;
    public List<ProductInfo> item;

}
