/** Stand-in for the maker's recommend response; only its coupon card type is used (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.model.response;

import java.io.Serializable;

public class RecommendResp implements Serializable {

    /** The coupon card shown after a clicked item. */
    public static class ItemCouponCard implements Serializable {
        public String title;
    }
}
