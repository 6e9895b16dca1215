/*
 * One shop card. It carries display fields, the ad fields, the list of hot products and counts.
 * Equality depends on the card type. For types 0 and 1, cards are matched by shopId. For any other
 * type, all cards of that type are equal, so a set keeps one card per type.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import android.text.TextUtils;

import com.facebook.common.util.HashCodeUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微店item
 */
public class WeiSyveVanItemBean implements ShopCard, SyveVanCard, Serializable {

    /**
     * type用来判断广告卡片和普通卡片
     */
    public int type;

    public int adIcon;
    public String shopLogo;
    public String shopBgImgUrl;
    public String shopName;
    public String shopId;
    public String placeName;
    //-------------------精选集新加字段
    public String shopSpecialLogo;
    public boolean hasNew;
    public boolean hasFavorite;
    public boolean specialCollect;
    public long salesAll;
    //--------------------猜你喜欢新加字段
    public String recommendReason;

    public String spoor;
    //--------------------广告卡片新加的字段
    public String adsk;
    public ArrayList<SyveVanProduct> hotSaleItems = new ArrayList<>();
    public boolean isAdShop;
    public String userId;

    //店铺添加了X个新商品
    public int shopUpdateCount;

    public long collectCount;

    public long buyNum;

    public boolean feedShield;

    public CollectCPCItems cpcItems;

    /**
     * The type is checked first. Cards of different types are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WeiSyveVanItemBean)) {
            return false;
        }
        if (type != ((WeiSyveVanItemBean) o).type)
            return false;

        // Uses TextUtils.equals on shopId, which is null-safe. Two type-0 cards that both have a
        // null shopId count as equal.
        if(type == 0 || type == 1){
            return TextUtils.equals(shopId, ((WeiSyveVanItemBean) o).shopId);
        }else {
            // At this point both types are already equal, so this returns true. For example, two
            // type-2 cards with shop ids "a" and "b" are equal.
            return type == ((WeiSyveVanItemBean) o).type;
        }
    }

    @Override
    public int hashCode() {
        // Follows the rules in equals. Types 0 and 1 hash type together with shopId. Any other
        // type hashes to the type itself, so equal cards always share a hash.
        return (type == 0 || type == 1) ? HashCodeUtil.hashCode(type, shopId) : type;
    }

    @Override
    public int getCardType() {
        // Returns the normal card type whatever the value of the type field is.
        return ShopCard.TYPE_CARD_NORMAL;
    }

    @Override
    public int getCollectCardType() {
        return 0;
    }
}
