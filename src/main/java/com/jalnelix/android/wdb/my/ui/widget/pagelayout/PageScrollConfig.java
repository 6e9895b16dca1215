/*
 * Holds static scroll settings; its milliseconds-per-inch value sets how fast page smooth scrolls
 * move.
 */
package com.jalnelix.android.wdb.my.ui.widget.pagelayout;

public class PageScrollConfig {

    private static int duration = 1000;

    private static boolean enabled = false;

    private static float millisecondsPerInch = 60f;

    public static float getMillisecondsPerInch() {
        return millisecondsPerInch;
    }
}
