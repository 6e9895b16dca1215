package com.qualator.framework;

import android.app.Application;
import android.content.Context;

/** Stand-in for the maker's plug-in framework entry (outside code, not available here): it hands out the app's context. */
public class Framework {
    private static Application application;

    /** Called once by the module's Application. */
    public static void init(Application app) {
        application = app;
    }

    public static Context app() {
        return application;
    }
}
