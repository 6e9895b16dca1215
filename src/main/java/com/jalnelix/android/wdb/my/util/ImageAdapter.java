package com.jalnelix.android.wdb.my.util;

/**
 * Cell size of the image grid the avatar is picked from.
 */
public class ImageAdapter {

    private static int itemSize;

    public static void setItemSize(int size) {
        itemSize = size;
    }
}
