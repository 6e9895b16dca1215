/** Stand-in for the maker's red-envelope (cash coupon) answer (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.envelope;

import java.io.Serializable;
import java.util.List;

public class CouponResp implements Serializable {

    /** The user's usable cash coupons; null or empty when there are none. */
    public List<CashCouponDetail> cashCouponDetailList;

    public static class CashCouponDetail implements Serializable {
        public long couponId;
        public String shopName;
        public String typeName;
        /** Amounts in cents. */
        public long full;
        public long reduce;
    }
}
