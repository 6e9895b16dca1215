/*
 * Three data slots plus four volatile flags; a flag written on one thread is seen by other
 * threads, but the data fields themselves are not volatile.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

/*
 *  收藏页面临时数据
*/
public class CollectLocalTmp {

    public FavProductBean firstPageData;
    public DownPriceProductBean downPriceData;
    public List<ProductCard>  allData;

    public volatile boolean fetchedNormal;
    public volatile boolean fetchedNormalAll;
    public volatile boolean fetchedDowns;
    public volatile boolean fetchedGuess;

}
