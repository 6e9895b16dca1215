package com.fenvolin.qualator.buyer.appconfig;

import standin.config.StandInConfig;

/** Stand-in for the host app's config parameters (outside code, not available here): values from standin/config.json, as text. */
public class ConfigAgent {

    /** The value configured under key as text (JSON text for an object), or null. */
    public static String getConfigParams(String key) {
        return StandInConfig.text(key);
    }
}
