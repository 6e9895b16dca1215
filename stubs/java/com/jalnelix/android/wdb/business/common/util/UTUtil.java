package com.jalnelix.android.wdb.business.common.util;

import com.jalnelix.android.lib.ut.WDUT;

import java.util.Map;

/** Stand-in for the maker's tracking shortcut (outside code, not available here): events go to {@link WDUT}. */
public class UTUtil {

    public static void commitItemExposure(int eventId, Map<String, String> args) {
        commitItemExposure(eventId, args, null);
    }

    public static void commitItemExposure(int eventId, Map<String, String> args, String arg1) {
        WDUT.commitEvent(eventId, arg1, args);
    }
}
