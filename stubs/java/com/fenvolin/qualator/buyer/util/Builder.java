package com.fenvolin.qualator.buyer.util;

import standin.config.StandInConfig;

/** Stand-in for the host app's build facts (outside code, not available here): "debug" in standin/config.json. */
public class Builder {

    public static boolean isDebug() {
        return StandInConfig.values().getBooleanValue("debug");
    }
}
