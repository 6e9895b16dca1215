/** Stand-in for the maker's recommended-item bean (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.model.response;

import java.io.Serializable;
import java.util.List;

public class RecommendItemModel implements Serializable {

    public int viewType;
    public String itemId;
    public String itemName;
    public String itemMainPic;
    /** Price in yuan, as shown. */
    public String price;
    public String sellerId;
    public String spoor;
    public String adsk;
    /** Set once the item has been reported as seen. */
    public boolean exposed;
    public List<String> filterList;
    public RecommendResp.ItemCouponCard itemCouponCard;
}
