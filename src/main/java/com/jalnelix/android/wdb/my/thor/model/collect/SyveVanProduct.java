/*
 * Serializable product entry with identifiers, picture, name, numeric price and sold count, video
 * data and a new-item flag.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SyveVanProduct implements Serializable {

    public String adsk;
    public String itemId;
    public String itemMainPic;
    public String itemName;
    public long itemPrice;
    public long itemSoldout;
    public String videoId;
    public String coverUrl;


    /**
     * Fastjson maps the JSON key "newItem" onto this field, so the "is" prefix does not appear in
     * the payload.
     */
    @JSONField(name = "newItem")
    public boolean isNewItem;
}
