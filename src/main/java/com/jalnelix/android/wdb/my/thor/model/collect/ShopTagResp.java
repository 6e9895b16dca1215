package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;
import java.util.List;

/**
 * The tags of one shop; each entry wraps the tag as shown on the home page.
 */
public class ShopTagResp implements Serializable {

    private List<ShopTag> shopTagList;

    public List<ShopTag> getShopTagList() {
        return shopTagList;
    }

    public void setShopTagList(List<ShopTag> shopTagList) {
        this.shopTagList = shopTagList;
    }

    public static class ShopTag implements Serializable {

        private HomeTagItemBean shopTag;

        public HomeTagItemBean getShopTag() {
            return shopTag;
        }

        public void setShopTag(HomeTagItemBean shopTag) {
            this.shopTag = shopTag;
        }
    }
}
