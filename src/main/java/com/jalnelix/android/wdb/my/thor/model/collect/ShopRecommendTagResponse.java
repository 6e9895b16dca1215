/*
 * Carries a list of collect names and a spoor string. It extends BaseShopGroup, so it can sit in
 * the same list as shop groups.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

/*
    final collect detail 胶囊
 */
public class ShopRecommendTagResponse extends BaseShopGroup {

    /**
     * Package-private fields. Classes in this package can read them without the getters.
     */
    List<String> collectNameList;
    String spoor;

    public List<String> getCollectNameList() {
        return collectNameList;
    }

    public void setCollectNameList(List<String> collectNameList) {
        this.collectNameList = collectNameList;
    }

    public String getSpoor() {
        return spoor;
    }

    public void setSpoor(String spoor) {
        this.spoor = spoor;
    }
}
