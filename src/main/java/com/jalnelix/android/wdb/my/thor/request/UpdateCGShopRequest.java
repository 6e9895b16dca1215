/*
 * Serializable request that updates a shop's note, carrying the share channel type, shop id and
 * note text.
 */
package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

public class UpdateCGShopRequest implements Serializable {

    /**
     * 对应邀请卡分享渠道
     */
    public String type;

    /**
     * 微店的shopId.
     */
    public String shopId;

    /**
     * 备注名称.
     */
    public String shopNote;
}
