/*
 * Loads a stored long threshold through FileUtil.loadLong. The origin is prefixed with MM_ before
 * it is passed as the second argument, so origin "home" is looked up as "MM_home" with the given
 * key. The Origin annotation has source retention only.
 */
package com.jalnelix.android.wdb.my.util;

import android.content.Context;

import com.fenvolin.qualator.buyer.util.FileUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LocalVisitThreshold {


    @Retention(RetentionPolicy.SOURCE)
    private @interface Origin {

    }

    public static long loadThreshold(Context context, String origin, String key) {
        origin = "MM_" + origin;
        return FileUtil.loadLong(context, origin, key);
    }

}
