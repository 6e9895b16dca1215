package com.jalnelix.android.wdb.business.common.hybrid;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.nav.Nav;

/**
 * Stand-in for the maker's H5 container entry (outside code, not available here): the page's
 * URL is opened through {@link Nav}, so it leaves this module (a web page), with its title as the
 * "title" extra.
 */
public class HybridClient {
    public static void request(Context context, String url) {
        Nav.from(context).toUri(url);
    }

    public static void toStaticH5(Context context, String url) {
        Nav.from(context).toUri(url);
    }

    public static void toStaticH5(Context context, String url, String title) {
        Bundle extras = new Bundle();
        extras.putString("title", title);
        Nav.from(context).withExtras(extras).toUri(url);
    }
}
