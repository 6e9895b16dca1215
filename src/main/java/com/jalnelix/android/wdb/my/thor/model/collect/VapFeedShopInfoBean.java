/*
 * Serializable bean of shop founder details, address, location text and icon, edit flag, style
 * image, flag image and shop id.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class VapFeedShopInfoBean implements Serializable {
    // 店铺创始人
    public String authorName;
    // 店铺创始人头像
    public String authorLogo;
    public String authorId;

    public String shopAddress;
    // 定位
    public String shopLocation;
    public String shopLocationIcon;
    // 是否可编辑
    public boolean editor;
    // 店铺风格图片
    public String nameLogoBucket;
    public String shopFlagUrl;
    public String shopId;
}
