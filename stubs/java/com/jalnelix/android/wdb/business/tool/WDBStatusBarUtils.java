package com.jalnelix.android.wdb.business.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Stand-in for the maker's status bar helper (outside code, not available here). */
public class WDBStatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return AppUtil.getStatusHeight(context);
    }

    /** A solid status bar of the given colour. */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Content under a see-through status bar with dark icons (for light pages). */
    public static void setLightThemeTranslucent(Activity activity, int alpha, int color) {
        translucent(activity, alpha, color, true);
    }

    /** Content under a see-through status bar with light icons (for dark pages). */
    public static void setDarkThemeTranslucent(Activity activity, int alpha) {
        translucent(activity, alpha, Color.BLACK, false);
    }

    private static void translucent(Activity activity, int alpha, int color, boolean lightBar) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags = lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
