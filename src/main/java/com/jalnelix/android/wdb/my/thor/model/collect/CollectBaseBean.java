/*
 * Holds a status code that starts at STATUS_SUCCESS (0), plus success and favorite flags.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public class CollectBaseBean {
    public int code = 0;
    public boolean success;
    public boolean hasFavorite;

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = -1;
}
