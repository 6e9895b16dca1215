/*
 * Wraps a list of DownPriceProductInfo entries under the field item.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

public class DownPriceProductBean {
    public List<DownPriceProductInfo> item;
}
