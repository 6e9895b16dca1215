package com.fenvolin.qualator.buyer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/** Stand-in for the host app's key-value store (outside code, not available here): SharedPreferences. */
public class FileUtil {

    /** The preference file values go to unless a caller names one. */
    public static final String DEFAULT_FILE = "wdb_buyer_prefs";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context, DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }

    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        return prefs(context, DEFAULT_FILE).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context, DEFAULT_FILE).edit().putString(key, value).apply();
    }

    /** The stored text, or "" when none is stored. */
    public static String loadString(Context context, String key) {
        return prefs(context, DEFAULT_FILE).getString(key, "");
    }

    /** The long stored under key in the preference file named file, or 0. */
    public static long loadLong(Context context, String file, String key) {
        return prefs(context, file).getLong(key, 0L);
    }

    public static void clearValue(Context context, String key) {
        prefs(context, DEFAULT_FILE).edit().remove(key).apply();
    }

    public static boolean isSdcardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
