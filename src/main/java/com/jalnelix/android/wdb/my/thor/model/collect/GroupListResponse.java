/*
 * Holds a list of ShopGroup entries and a group count kept as a string.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

public class GroupListResponse {
   public List<ShopGroup> groupList;
   public String groupNum;
}
