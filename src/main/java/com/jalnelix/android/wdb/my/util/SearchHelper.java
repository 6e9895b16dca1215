/*
 * Every entry point writes the same "searchFrom" key holding the current page from WDUT, never
 * null. report fills an Object-valued map; the static methods fill a String-valued one, and
 * fillStatParams and fill just call appendStatParams.
 */
package com.jalnelix.android.wdb.my.util;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.WDUT;

import java.util.Map;

/**
 * Adds the search statistics (the page the search starts from) to the params of the search route.
 */
public class SearchHelper {

    public static final SearchStatParams searchStatParams = new SearchStatParams();

    public static class SearchStatParams {

        public void report(Map<String, Object> params) {
            // put replaces any "searchFrom" value the map already holds.
            params.put("searchFrom", fromPage());
        }

        public static void appendStatParams(Map<String, String> params) {
            params.put("searchFrom", fromPage());
        }

        public static void fillStatParams(Map<String, String> params) {
            appendStatParams(params);
        }

        public static void fill(Map<String, String> params) {
            appendStatParams(params);
        }

        private static String fromPage() {
            String page = WDUT.getCurPage();
            return TextUtils.isEmpty(page) ? "" : page;
        }
    }
}
