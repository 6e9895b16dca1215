package com.fenvolin.qualator.buyer.util;

import com.fenvolin.lib.log.Logger;

/** Stand-in for the host app's log helper (outside code, not available here): one shared logger. */
public class LogUtil {

    private static final Logger LOGGER = new Logger("buyer");

    public static Logger getLogger() {
        return LOGGER;
    }
}
