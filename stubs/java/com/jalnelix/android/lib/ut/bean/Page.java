package com.jalnelix.android.lib.ut.bean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's tracked page (outside code, not available here): a screen's name and its page properties. */
public class Page {
    public String name;
    public Map<String, Object> properties;
    public final WeakReference<Object> owner;

    public Page(Object owner, String name) {
        this.owner = new WeakReference<>(owner);
        this.name = name;
        this.properties = new HashMap<>();
    }

    @Override
    public String toString() {
        return name + properties;
    }
}
