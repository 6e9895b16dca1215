/*
 * Formats counts for display, shortening 10000 and above to tenths with a w suffix, and passes
 * recommended-item exposures with their index and optional tab tag to RecommendExposedUtil.
 */
package com.jalnelix.android.wdb.my.util;

import com.jalnelix.android.wdb.business.common.recommend.util.RecommendExposedUtil;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GuessLikeUtil {

    public static String formatCount(long count) {
        if (count > 9999) {
            DecimalFormat format = new DecimalFormat("0.0");
            format.setRoundingMode(RoundingMode.DOWN);
            // RoundingMode.DOWN truncates, so 12345 prints 1.2w and 19999 prints 1.9w, not 2.0w.
            return format.format(count * 1.0 / 10000) + "w";
        } else {
            return String.valueOf(count);
        }
    }

    public static void commitExposure(RecommendItemModelV2 model, int index) {
        RecommendExposedUtil.commitGuessLike(model, index);
    }

    public static void commitExposureWithTag(RecommendItemModelV2 model, int index, String curTabTag) {
        RecommendExposedUtil.commitGuessLike(model, index, curTabTag);
    }
}
