/** Stand-in for the maker's "coupon card update" message of the recommend list (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.message;

import android.content.Context;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendResp;

import java.lang.ref.WeakReference;

/** Posted (route "coupon_card_update") when a clicked item has a coupon card to show after it. */
public class CouponCardUpdateEvent {

    public static final String ROUTE = "coupon_card_update";

    /** The screen the item was clicked on. */
    public WeakReference<Context> activityRef;
    public RecommendItemModel recommendItemClicked;
    public RecommendResp.ItemCouponCard itemCouponCard;
}
