package com.fenvolin.util;

import android.net.Uri;
import android.text.TextUtils;

/** Stand-in for the maker's URL helpers (outside code, not available here). */
public class Urls {
    /** The URL's scheme in lower case, or null for an empty URL or one without a scheme. */
    public static String getScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return scheme == null ? null : scheme.toLowerCase();
    }
}
