/*
 * Product entry that acts as a normal card (type 0) and is identified by its item id without
 * regard to case; the price getters format the stored amounts, and the status helpers test
 * itemStatus against the numbered states.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

public class ProductInfo implements ProductCard {

    private static final long serialVersionUID = 4319899036841932189L;
    public static final String INVALID_ITEM_ID = "INVALID_ITEM_ID";

    /**
     * @property itemStatus
     * 1 代表正常
     * 2 代表下架
     * 3 代表被删除
     */
    public static final int ITEM_STATE_NORMAL = 1;
    public static final int ITEM_STATE_DOWN = 2;
    public static final int ITEM_STATE_DELETE = 3;
    public static final int ITEM_STATE_PREVENT = 4;

    public String adsk;
    public String spoor;
    public String itemId;
    public String itemMainPic;
    public String itemName;
    public String shopId;
    public long itemPrice; // 分为单位
    public String priceCurrency; // 货币
    public long itemOriginalPrice;
    public int itemStatus;
    public long collectTime;
    public boolean isAdItem;
    public int adIcon;
    public String adContent;
    /**
     * Both point fields start at -1 rather than 0, so an unset value differs from a real 0.
     */
    public long itemPoint = -1;
    public long itemPointPrice = -1;
    public String reduceContent;
    public String itemStock;
    public boolean isPreference;
    public PriceUtil.Price getPriceFormat() {
        // Passes itemPrice, which its field comment says is kept in fen, together with the divisor
        // 100 and a one-element currency array, to PriceUtil.mergerPrice.
        return PriceUtil.mergerPrice(NumberParser.parseDivision(itemPrice, 100d), new String[]{priceCurrency});
    }

    public PriceUtil.Price getOldPriceFormat() {
        // Same path as getPriceFormat, but for itemOriginalPrice.
        return PriceUtil.mergerPrice(NumberParser.parseDivision(itemOriginalPrice, 100d), new String[]{priceCurrency});
    }

    public List<Promotion> promotionList;

    public boolean isDown() {
        return itemStatus == ITEM_STATE_DOWN;
    }

    public boolean isItemDelete() {
        return itemStatus == ITEM_STATE_DELETE;
    }

    public boolean isPrevent() {
        return itemStatus == ITEM_STATE_PREVENT;
    }

    public static final class SimilarityItem implements Serializable {
        public String itemId;
        public String itemMainPic;
    }

    public static final class Promotion implements Serializable {
        public String desc;
        public String toolCode;
    }

    public List<SimilarityItem> similarityItemList;
    public String stockNoticeContent;
    public boolean isShowTogetherBuy;
    public String togetherBuyRedirectUrl;

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ProductInfo)){
            return false;
        }
        ProductInfo item = (ProductInfo) obj;
        // Compares ids ignoring case, so "AB12" equals "ab12"; any ProductInfo subclass is
        // accepted, and this.itemId must not be null.
        return this.itemId.equalsIgnoreCase(item.itemId) ? true : false;

    }

    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < itemId.length(); i++) {
            // Folding each char through upper case and then lower case matches what
            // equalsIgnoreCase treats as equal, so ids that are equal ignoring case get the same
            // hash; "Ab" and "aB" both give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(itemId.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        return "[productId=" + itemId + "]";
    }

    @Override
    public int getCardType() {
        return ProductCard.TYPE_CARD_NORMAL;
    }

}
