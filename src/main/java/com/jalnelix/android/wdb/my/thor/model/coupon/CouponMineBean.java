/*
 * Plain data holder for one entry of the list that AresService.getBuyerCoupons passes to its
 * ThorCallback; every private field has a plain getter and setter, and nothing here checks,
 * converts or derives a value.
 */
package com.jalnelix.android.wdb.my.thor.model.coupon;

import java.io.Serializable;
import java.util.List;

/**
 * One of the buyer's coupons. Amounts are in cents; times are epoch milliseconds. Status 4 and 5
 * mark coupons that can no longer be used.
 */
public class CouponMineBean implements Serializable {

    /**
     * An unset status reads as 0, which is not one of the unusable values.
     */
    private int status;
    /**
     * Unset amounts read as 0; both amounts are long, so a value past the int range still fits.
     */
    private long reduce;
    private long full;
    /**
     * startTime and endTime are kept apart; no method here checks that the start comes before the
     * end.
     */
    private long startTime;
    private long endTime;
    /**
     * Null until set; getCouponTab returns this same list, not a copy, so changes made through it
     * change the bean.
     */
    private List<String> couponTab;
    private String typeName;
    /**
     * type is a number kept beside typeName; nothing here keeps the two in step.
     */
    private int type;
    private long couponId;
    private String shopId;
    private String shopLogo;
    private String shopName;
    private String forwardH5Url;
    /**
     * Null until set, so read share fields only after checking it.
     */
    private ShareInfo shareInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getReduce() {
        return reduce;
    }

    public void setReduce(long reduce) {
        this.reduce = reduce;
    }

    public long getFull() {
        return full;
    }

    public void setFull(long full) {
        this.full = full;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<String> getCouponTab() {
        return couponTab;
    }

    public void setCouponTab(List<String> couponTab) {
        this.couponTab = couponTab;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCouponId() {
        return couponId;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getForwardH5Url() {
        return forwardH5Url;
    }

    public void setForwardH5Url(String forwardH5Url) {
        this.forwardH5Url = forwardH5Url;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * What a shared coupon shows; share says whether the coupon may be shared at all.
     */
    public static class ShareInfo implements Serializable {
        /**
         * Defaults to false, so a ShareInfo built without it marks the coupon as not shareable.
         */
        public boolean share;
        public String shareTitle;
        public String shareContent;
        public String shareImg;
        public String shareUrl;
    }
}
