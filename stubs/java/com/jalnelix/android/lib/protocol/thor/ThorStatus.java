package com.jalnelix.android.lib.protocol.thor;

/** Stand-in for the maker's call status (outside code, not available here): which API answered. */
public class ThorStatus {
    private final String apiName;

    public ThorStatus(String apiName) {
        this.apiName = apiName;
    }

    @Override
    public String toString() {
        return "ThorStatus{" + apiName + "}";
    }
}
