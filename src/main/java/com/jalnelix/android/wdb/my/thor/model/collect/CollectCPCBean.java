/*
 * Serializable record of one item's strings: id, name, main picture, price text and seller id,
 * plus the adsk and spoor strings.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class CollectCPCBean implements Serializable{
    public String adsk;
    public String itemMainPic;
    public String itemId;
    public String spoor;
    public String itemName;
    public String priceDesc;
    public String sellerId;

}
