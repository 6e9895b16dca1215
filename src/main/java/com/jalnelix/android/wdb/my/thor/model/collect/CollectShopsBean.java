/*
 * Card for a set of shop groups that always reports SyveVanCard.TYPE_CARD_SIMILAR_COLLECT (102) as
 * its collect card type; the nested BaseSyveVanBean describes each group by name, reason, shop
 * count, id, background image and author.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

public class CollectShopsBean implements SyveVanCard {
    public String spoor;
    public String classifyId;


    public List<BaseSyveVanBean> groups;

    @Override
    public int getCollectCardType() {
        return SyveVanCard.TYPE_CARD_SIMILAR_COLLECT;
    }

    public static class BaseSyveVanBean {
        public String groupName;
        public String recommendReason;
        public int shopNum;//店铺数量
        public long groupId;
        public String collectBgImgUrl;
        public VapFeedShopInfoBean authorInfo;
    }
}
