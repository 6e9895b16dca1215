/** Stand-in for the maker's app-update service (outside code, not available here). */
package com.jalnelix.android.wdb.wdbupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.business.tool.AppUtil;

import standin.config.StandInConfig;

/**
 * Compares the app's versionName with the latest version the update service offers (stand-in
 * settings "appUpdate.latestVersion"). Nothing is downloaded here.
 */
public class WdUpdateFacade {

    private static IUpdatePlugInListener listener;
    private static boolean debug;
    private static boolean autoPopup;

    /** Whether a version newer than the installed one is on offer. */
    public static boolean checkUpdateReminder(Context context) {
        return !TextUtils.isEmpty(getUpdateVersion(context));
    }

    /** The offered version when it is newer than the installed one, else "". */
    public static String getUpdateVersion(Context context) {
        String latest = latestVersion();
        return latest != null && compare(latest, installedVersion(context)) > 0 ? latest : "";
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdatePlugInListener(IUpdatePlugInListener updateListener) {
        listener = updateListener;
    }

    /** Checks for an update and tells the listener the result. */
    public static void update() {
        Context context = AppUtil.getAppContext();
        int status;
        if (latestVersion() == null || context == null) {
            status = 0;
        } else {
            status = checkUpdateReminder(context) ? 2 : 1;
        }
        if (listener != null) {
            listener.onUpdateReturn(status);
        }
    }

    private static String latestVersion() {
        JSONObject update = StandInConfig.values().getJSONObject("appUpdate");
        return update == null ? null : update.getString("latestVersion");
    }

    private static String installedVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "0" : info.versionName;
        } catch (Exception e) {
            return "0";
        }
    }

    /** Dotted versions compared part by part as numbers ("6.10" > "6.9"). */
    private static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parse(pa[i]) : 0;
            int y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
