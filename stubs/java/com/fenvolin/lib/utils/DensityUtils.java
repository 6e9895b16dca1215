package com.fenvolin.lib.utils;

import android.content.Context;

/** Stand-in for the maker's density helper (outside code, not available here). */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
