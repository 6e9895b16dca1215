/** Stand-in for the maker's red-envelope network API (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.envelope;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

interface EnvelopeService {

    /** The signed-in user's usable cash coupons for a scene ("mine" on the My page). */
    @ThorApi(name = "envelope.cashCoupons", version = "1.0", scope = "envelope")
    void cashCoupons(Map<String, Object> params, ThorCallback<CouponResp> callback);
}
