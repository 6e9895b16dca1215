/*
 * Holds the feedList of DynamicDetailBean entries, each pairing an item, a promotion and a shop.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

public class DynamicDetailResponse {
 public List<DynamicDetailBean> feedList;
}
