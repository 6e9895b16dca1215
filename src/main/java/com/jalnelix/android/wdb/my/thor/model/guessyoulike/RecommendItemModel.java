package com.jalnelix.android.wdb.my.thor.model.guessyoulike;

import java.io.Serializable;

/**
 * One guess-you-like entry. viewType tells the list how to show it (the caller uses 1 for the
 * title row and 2 for an item).
 */
public class RecommendItemModel implements Serializable {

    public String adsk;
    public String itemName;
    public String itemMainPic;
    /** Price in yuan, as shown. */
    public String price;
    private int viewType;
    private String spoor;
    private String sellerId;
    private String itemId;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getSpoor() {
        return spoor;
    }

    public void setSpoor(String spoor) {
        this.spoor = spoor;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
