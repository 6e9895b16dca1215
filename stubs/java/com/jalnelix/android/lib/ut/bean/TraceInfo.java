package com.jalnelix.android.lib.ut.bean;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's custom tracking event (outside code, not available here). */
public class TraceInfo {
    public int eventId;
    public String arg1;
    public final Map<String, Object> args = new HashMap<>();

    public static class TraceBuilder {
        public final TraceInfo info = new TraceInfo();

        public TraceBuilder setArg1(String arg1) {
            info.arg1 = arg1;
            return this;
        }

        public TraceBuilder setArgs(Map<String, ?> args) {
            if (args != null) {
                info.args.putAll(args);
            }
            return this;
        }

        public TraceBuilder setEventId(int eventId) {
            info.eventId = eventId;
            return this;
        }
    }
}
