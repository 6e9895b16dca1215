/** Stand-in for the maker's chat notification settings (outside code, not available here). */
package com.jalnelix.android.wdb.im.extent;

import android.content.Context;
import android.content.SharedPreferences;

/** The three switches (pop-up, sound, vibration) kept in SharedPreferences; all on until turned off. */
public class IMNotifySetting {

    private static final String FILE = "wdb_im_notify_setting";
    private static final IMNotifySetting INSTANCE = new IMNotifySetting();

    public static IMNotifySetting getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static boolean get(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    private static void set(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public boolean enablePop(Context context) {
        return get(context, "pop");
    }

    public void openPop(Context context) {
        set(context, "pop", true);
    }

    public void closePop(Context context) {
        set(context, "pop", false);
    }

    public boolean isSoundEnable(Context context) {
        return get(context, "sound");
    }

    public void openSound(Context context) {
        set(context, "sound", true);
    }

    public void closeSound(Context context) {
        set(context, "sound", false);
    }

    public boolean isVibratorEnable(Context context) {
        return get(context, "vibrator");
    }

    public void openVibrator(Context context) {
        set(context, "vibrator", true);
    }

    public void closeVibrator(Context context) {
        set(context, "vibrator", false);
    }
}
