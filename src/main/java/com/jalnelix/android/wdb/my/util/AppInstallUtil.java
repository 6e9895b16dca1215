/*
 * Checks whether an app package is installed by asking the PackageManager for its application
 * info. Any Throwable, including the not-found exception for an absent package, is read as not
 * installed.
 */
package com.jalnelix.android.wdb.my.util;

import android.content.Context;

public class AppInstallUtil {
    /** 判断应用的安装情况 */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isWeishopInstalled(Context context){
        return isPackageInstalled(context, "com.fenvolin.weishop");
    }
}
