package com.jalnelix.android.wdb.business.tool;

import android.content.Context;

/** Stand-in for the maker's stored-number helper (outside code, not available here): SharedPreferences. */
public class FileUtils {

    private static final String FILE = "wdb_business_prefs";

    public static void saveLong(Context context, String key, long value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /** The stored number, or 0 when none is stored. */
    public static long loadLong(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
