package com.jalnelix.android.wdb.business.tool;

import android.graphics.Typeface;

/** Stand-in for the maker's font helper (outside code, not available here): the system's bold and normal faces. */
public class FontUtils {

    public static Typeface getBoldFontTypeFace() {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getNormalFontTypeFace() {
        return Typeface.DEFAULT;
    }
}
