/** Stand-in for the maker's red-envelope request listener (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.envelope;

/** Gets the coupons once loaded; null when the request failed (for example, signed out). */
public interface RequestListener {
    void onResponse(CouponResp couponResp);
}
