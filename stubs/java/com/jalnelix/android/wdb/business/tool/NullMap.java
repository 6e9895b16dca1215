package com.jalnelix.android.wdb.business.tool;

import java.util.HashMap;

/** Stand-in for the maker's null-safe map (outside code, not available here): a HashMap that ignores null keys and values. */
public class NullMap<K, V> extends HashMap<K, V> {

    public NullMap() {
        super();
    }

    public NullMap(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public V put(K key, V value) {
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }
}
