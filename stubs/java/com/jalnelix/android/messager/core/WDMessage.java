package com.jalnelix.android.messager.core;

/** Stand-in for the maker's bus message (outside code, not available here): a route and the value posted with it. */
public class WDMessage {
    private final String route;
    private final Object value;

    public WDMessage(String route, Object value) {
        this.route = route;
        this.value = value;
    }

    public String getRoute() {
        return route;
    }

    public Object getValue() {
        return value;
    }
}
