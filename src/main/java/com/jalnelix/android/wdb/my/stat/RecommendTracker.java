/*
 * Builds a shared-module RecommendItemModel from loose identifiers and passes it, with the
 * position, to the shared exposure utility.
 */
package com.jalnelix.android.wdb.my.stat;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendExposedUtil;

/**
 * Reports a recommended item as seen at its list position.
 */
public class RecommendTracker {

    public static void trackExposure(String spoor, String adsk, String sellerId, String itemId, int position) {
        // Only the four tracking fields are set; every other field of the model keeps its default.
        RecommendItemModel item = new RecommendItemModel();
        item.spoor = spoor;
        item.adsk = adsk;
        item.sellerId = sellerId;
        item.itemId = itemId;
        RecommendExposedUtil.commitGuessLike(item, position);
    }
}
