/*
 * Serializable shop card whose type defaults to TYPE_CARD_RECENT (25) but can be reset; its
 * identity rests on the seller id in baseShop together with the card type, and the nested BaseShop
 * and ItemInfo hold shop display fields and item thumbnails.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import android.text.TextUtils;

import com.jalnelix.android.wdb.my.util.HashCodes;

import java.io.Serializable;
import java.util.List;

public class RecentShop implements ShopCard, Serializable {

    public boolean isCollect = true;

    public ItemInfo itemInfo;
    public List<ItemInfo> itemList;
    public BaseShop baseShop;
    /**小店大卖收藏时间tag*/
    public String tag;
    /**微店浏览历史tag*/
    public int number;
    public long tradeCount;
    public boolean feedShield;

    public boolean shopUpdate;

    public boolean shopPromotion;
    public boolean specialCollect; // 特别关注

    /**
     * Public and settable, so the same shop can appear under different card types; equals and
     * hashCode both read it.
     */
    public int cardType = ShopCard.TYPE_CARD_RECENT;

    @Override
    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof RecentShop)){
            return false;
        }
       RecentShop item = (RecentShop) obj;
       if(item == null){
           return false;
       }
        // Equal only when both sides have a baseShop, the sellerIds match (two null ids count as
        // matching under TextUtils.equals) and the card types agree; seller "s1" as
        // TYPE_CARD_RECENT and seller "s1" as TYPE_CARD_NORMAL are two different cards.
        return this.baseShop != null && item.baseShop != null  && TextUtils.equals(this.baseShop.sellerId,item.baseShop.sellerId) && this.cardType == item.cardType;

    }

    @Override
    public int hashCode() {
        // With a baseShop, the hash combines sellerId and cardType, the same two values that
        // equals compares; without one, it falls back to Object's identity hash.
        if(baseShop != null){
            return HashCodes.objectsHash(baseShop.sellerId,cardType);
        }
        return super.hashCode();
    }

    public static final class BaseShop implements Serializable {
        public String isGlobalShop;
        public String shopLogo;
        public String sayingNum;
        public String isFarmer;
        public String sellerId;
        public String shopId;
        public String shopNote;
        public String isCraftsman;
        public String shopName;
        public String userId;
        public String shopBgImgUrl;
        public String buyNum;
        public String status;
        public String isBaking;
        public String payedTotal;
        public String repurRatePercent;//回购比率
        public String isKitchen;
        public String shopGrade;
        //分享内部字段或者上传字段
        public String spoor;
        public String adsk;
        public String collectCount;
        public String regularCustomerNum;
        public boolean taobaoShopIcon;
        public boolean fx;
        public boolean tmallShopIcon;
        public String cpsIcon; //图标
    }

    public static final class ItemInfo implements Serializable {
        public String itemId;
        public String itemMainPic;
    }
}
