/** Stand-in for the maker's screen-size helper of its media library (outside code, not available here). */
package com.jalnelix.android.lib.media.base.util;

import android.content.Context;

public class ScreenUtils {

    /** dp to whole pixels for the context's screen density, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
