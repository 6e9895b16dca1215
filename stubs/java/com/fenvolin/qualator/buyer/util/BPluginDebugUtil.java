package com.fenvolin.qualator.buyer.util;

import standin.config.StandInConfig;

/** Stand-in for the host app's plug-in debug switch (outside code, not available here): "debug" in standin/config.json. */
public class BPluginDebugUtil {

    public static boolean isDebug() {
        return StandInConfig.values().getBooleanValue("debug");
    }
}
