package com.jalnelix.android.wdb.business.tool;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * Stand-in for the maker's app helper (outside code, not available here): the application
 * context, screen sizes, the network state and the price typeface. The Application hands its
 * context over through {@link #init(Application)} when it starts.
 */
public class AppUtil {

    private static Application sApp;

    /** Called once by the Application's onCreate. */
    public static void init(Application app) {
        sApp = app;
    }

    public static Context getAppContext() {
        return sApp;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the system status bar in pixels, 0 when the system names none. */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The typeface prices are drawn in. */
    public static Typeface getmPriceTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    /** Draws the text view in the price typeface with the given style (Typeface.NORMAL, BOLD, ...). */
    public static void setTypeface(int style, TextView textView) {
        textView.setTypeface(getmPriceTypeface(), style);
    }

    public static boolean hasNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static class DensityUtil {

        public static int dip2px(Context context, float dp) {
            return (int) (dp * density(context) + 0.5f);
        }

        public static int px2dip(Context context, float px) {
            return (int) (px / density(context) + 0.5f);
        }

        private static float density(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.density;
        }
    }
}
