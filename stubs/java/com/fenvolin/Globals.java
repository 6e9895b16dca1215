package com.fenvolin;

import android.app.Application;

import com.jalnelix.android.wdb.business.tool.AppUtil;

/** Stand-in for the host app's globals (outside code, not available here): the running Application. */
public class Globals {

    public static Application getApplication() {
        return (Application) AppUtil.getAppContext();
    }
}
