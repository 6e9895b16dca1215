/*
 * Page of WeiSyveVanItemBean shops, with group info and a lastPage flag.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

public class OtherSyveVanResponse {
  public WeishopCollectShopBean groupInfo;
  public boolean lastPage;
  public List<WeiSyveVanItemBean> shopList;
}
