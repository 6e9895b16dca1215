package com.jalnelix.android.lib.ut.api;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's tracking event description (outside code, not available here). */
public class UTEventInfo {
    public int eventId;
    public String arg1;
    public String arg2;
    public String arg3;
    public final Map<String, Object> args = new HashMap<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final UTEventInfo info = new UTEventInfo();

        public Builder setArg1(String arg1) {
            info.arg1 = arg1;
            return this;
        }

        public Builder setArg2(String arg2) {
            info.arg2 = arg2;
            return this;
        }

        public Builder setArg3(String arg3) {
            info.arg3 = arg3;
            return this;
        }

        public Builder setArgs(Map<String, ?> args) {
            if (args != null) {
                info.args.putAll(args);
            }
            return this;
        }

        public Builder setEventId(int eventId) {
            info.eventId = eventId;
            return this;
        }

        public UTEventInfo build() {
            return info;
        }
    }
}
