/** Stand-in for the maker's search cache (outside code, not available here). */
package com.jalnelix.android.wdb.search.util;

import android.content.Context;

/** The search cache (history and last results) is the SharedPreferences file "wdb_search_cache". */
public class SearchCacheAgent {

    private static final SearchCacheAgent INSTANCE = new SearchCacheAgent();

    public static SearchCacheAgent getInstance() {
        return INSTANCE;
    }

    public void clearAllCache(Context context) {
        context.getSharedPreferences("wdb_search_cache", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
