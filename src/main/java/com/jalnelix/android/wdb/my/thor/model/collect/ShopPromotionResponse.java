package com.jalnelix.android.wdb.my.thor.model.collect;

/**
 *  活动相关
 */
public class ShopPromotionResponse {

    /**
     *  banner显示的内容
     */
    public String showContent;
}
