/*
 * Holds one named collection of shops. The setters fill it and the getters read it back. The
 * inherited groupType is set to 0 in the constructor, and the shop list starts empty. The creator
 * and the visibility flag are kept next to the cards.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;


import java.util.ArrayList;
import java.util.List;

public class ShopGroup extends BaseShopGroup {

    public int cardViewType;
    public String flShopGroupBackgroud;
    public String groupRemark;

    private String groupId;
    private String groupName;
    private int eleNum;
    /**
     * Starts as an empty list, so getShops returns a list until setShops is passed null. The
     * caller's list is stored and returned as is.
     */
    private List<WeiSyveVanItemBean> shops = new ArrayList<>();
    private int hide;
    private int newShopNumber;
    private WeishopCollectShopBean.Creator creator;
    // 是否已收藏
    public boolean isCollected = true;

    public ShopGroup() {
        super();
        // Writes 0 into the field inherited from BaseShopGroup. The other BaseShopGroup subclasses
        // here leave that field alone.
        groupType = 0;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getEleNum() {
        return eleNum;
    }

    public void setEleNum(int eleNum) {
        this.eleNum = eleNum;
    }

    public List<WeiSyveVanItemBean> getShops() {
        return shops;
    }

    public void setShops(List<WeiSyveVanItemBean> shops) {
        this.shops = shops;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public int getNewShopNumber() {
        return newShopNumber;
    }

    public void setNewShopNumber(int newShopNumber) {
        this.newShopNumber = newShopNumber;
    }

    public WeishopCollectShopBean.Creator getCreator() {
        return creator;
    }

    public void setCreator(WeishopCollectShopBean.Creator creator) {
        this.creator = creator;
    }

    @Override
    public String toString() {
        // Prints only eleNum, groupId, groupName and the shop list. The remaining fields are left
        // out of log output.
        return "ShopGroup{" +
                "eleNum=" + eleNum +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", shops=" + shops +
                '}';
    }
}
