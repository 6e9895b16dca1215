package com.jalnelix.android.wdb.my.util;

import com.jalnelix.android.wdb.my.stat.RecommendTracker;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;

/**
 * Reports a guess-you-like item as seen at its list position.
 */
public class RecommendExposureTracker {

    public static void trackExposure(RecommendItemModelV2 item, int position) {
        RecommendTracker.trackExposure(item.spoor, item.adsk, item.sellerId, item.itemId, position);
    }
}
