/** Stand-in for the maker's density helper (outside code, not available here). */
package com.jalnelix.android.lib.popmenu;

import android.content.Context;

/** Converts dp to px with the screen's density. */
public class DestinyUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
