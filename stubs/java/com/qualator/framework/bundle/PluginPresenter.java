package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the maker's plug-in host helper (outside code, not available here). The screens
 * run inside this app itself, so its context, theme and resources pass through unchanged.
 */
public class PluginPresenter {
    private final Activity activity;

    public PluginPresenter(Activity activity) {
        this.activity = activity;
    }

    public Context createContext(Context base) {
        return base;
    }

    /** 0 means the requested theme stays as it is. */
    public int getTheme(int resid) {
        return 0;
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Intents of this app need no rewriting to reach their screens. */
    public void startActivityForResult(Intent intent) {
    }
}
