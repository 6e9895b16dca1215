package com.jalnelix.android.wdb.business.tool;

import android.content.Context;

/**
 * Stand-in for the maker's reader of the Flutter side's preferences (outside code, not
 * available here): Flutter keeps them in the file "FlutterSharedPreferences" with keys prefixed
 * "flutter.".
 */
public class FlutterSharedPreferencesHelper {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public String getString(Context context, String key, String defValue) {
            return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    .getString("flutter." + key, defValue);
        }
    }
}
