package com.vidan.android.navtomain;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the maker's task tracker (outside code, not available here): it remembers the
 * activity that last started another one. This app has no separate main task to return to, so a
 * finishing screen simply leaves the task as Android keeps it.
 */
public class ActivityStore {
    private static WeakReference<Activity> lastStarter = new WeakReference<>(null);

    public static void recordStartNext(Activity activity) {
        lastStarter = new WeakReference<>(activity);
    }

    public static void detectAppTask(Activity activity) {
        if (lastStarter.get() == activity) {
            lastStarter = new WeakReference<>(null);
        }
    }
}
