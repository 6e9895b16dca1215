package com.fenvolin.lib.log;

import android.util.Log;

/** Stand-in for the maker's logger (outside code, not available here): writes to android.util.Log under one tag. */
public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void w(String msg, Throwable e) {
        Log.w(tag, String.valueOf(msg), e);
    }

    public void e(String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
