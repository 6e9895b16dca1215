/** Stand-in for the maker's image disk-cache manager (outside code, not available here). */
package com.qualator.wdimage.imagelib.util;

import android.app.AppGlobals;

import java.io.File;
import java.util.Locale;

/** The image disk cache is the "wdimage" folder in the running app's cache directory. */
public class WdImageCacheManager {

    private static final WdImageCacheManager INSTANCE = new WdImageCacheManager();

    public static WdImageCacheManager getInstance() {
        return INSTANCE;
    }

    private File getCacheDir() {
        return new File(AppGlobals.getInitialApplication().getCacheDir(), "wdimage");
    }

    public void clearDiskCaches() {
        delete(getCacheDir(), false);
    }

    public String getUsedDiskCacheSizeWithMB() {
        return String.format(Locale.US, "%.2fM", size(getCacheDir()) / 1024f / 1024f);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
