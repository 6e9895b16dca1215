/** Stand-in for the maker's image library entry point (outside code, not available here). */
package com.qualator.wdimage.imagelib;

import android.app.AppGlobals;
import android.content.SharedPreferences;

/** The traffic-saving flag is kept in the library's SharedPreferences file "wdimage". */
public class WdImage {

    private static final WdImage INSTANCE = new WdImage();

    public static WdImage getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppGlobals.getInitialApplication().getSharedPreferences("wdimage", 0);
    }

    public boolean isTrafficSaveEnable() {
        return prefs().getBoolean("trafficSave", false);
    }

    public void setTrafficSaveEnable(boolean enable) {
        prefs().edit().putBoolean("trafficSave", enable).apply();
    }
}
