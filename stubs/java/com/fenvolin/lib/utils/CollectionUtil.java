package com.fenvolin.lib.utils;

import java.util.Collection;

/** Stand-in for the maker's collection helper (outside code, not available here). */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
