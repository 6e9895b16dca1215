package com.jalnelix.android.wdb.my.thor.model.collect;

public class DynamicDetailBean {

    public ProductInfo itemInfo;
    public ProductPromotionBean promotion;
    /**
     * WeiSyveVanItemBean is named in full from the shop model package.
     */
    public WeiSyveVanItemBean shopInfo;

}
