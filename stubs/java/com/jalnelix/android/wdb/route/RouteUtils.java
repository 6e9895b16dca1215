package com.jalnelix.android.wdb.route;

import android.content.Context;
import android.net.Uri;

import com.fenvolin.nav.Nav;

import java.util.Map;

/** Stand-in for the maker's route helpers (outside code, not available here): builds the app's route URIs and opens them through {@link Nav}. */
public class RouteUtils {
    /** The scheme the module's own routes use. */
    public static final String SCHEME = "weidianbuyer";

    /** {@code weidianbuyer://wdb/<name>?k=v...}, leaving out null values. */
    public static String getRouteURL(String name, Map<String, ?> params) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority("wdb").path(name);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build().toString();
    }

    public static void route(Context context, String url) {
        Nav.from(context).toUri(url);
    }

    public static void route(Context context, String url, int requestCode) {
        Nav.from(context).forResult(requestCode).toUri(url);
    }
}
