package com.qualator.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the maker's framework utilities (outside code, not available here). */
public class ZUtil {
    /** The app's version name from its package info, or "" when it has none. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
