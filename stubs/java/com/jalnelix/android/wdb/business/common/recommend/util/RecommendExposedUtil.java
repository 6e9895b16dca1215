/** Stand-in for the maker's guess-you-like exposure reporter (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.util;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;

import java.util.HashMap;
import java.util.Map;

public class RecommendExposedUtil {

    /** Reports the item at index as seen, to the tracking stand-in. */
    public static void commitGuessLike(RecommendItemModel model, int index) {
        commitGuessLike(model, index, null);
    }

    /** As above; tab, when given, names the tab the item was seen on. */
    public static void commitGuessLike(RecommendItemModel model, int index, String tab) {
        Map<String, String> args = new HashMap<>();
        args.put("itemId", model.itemId);
        args.put("sellerId", model.sellerId);
        args.put("spoor", model.spoor);
        args.put("adsk", model.adsk);
        args.put("index", String.valueOf(index));
        if (tab != null) {
            args.put("tab", tab);
        }
        WDUT.trackExposure(args, "guess_like");
    }
}
