package com.jalnelix.android.wdb.business.tool;

import android.graphics.Color;

/** Stand-in for the maker's scroll-fade helper (outside code, not available here). */
public class ScrollUtils {

    /** baseColor with its alpha set to alpha (0..1, clamped). */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        float a = Math.min(1f, Math.max(0f, alpha));
        return Color.argb(Math.round(a * 255), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }
}
