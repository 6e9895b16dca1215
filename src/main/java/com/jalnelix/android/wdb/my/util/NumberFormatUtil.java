/*
 * Turns long counts into display strings, using two independent formatters that differ in how they
 * treat large and non-positive values.
 */
package com.jalnelix.android.wdb.my.util;

import java.text.DecimalFormat;

public final class NumberFormatUtil {

    /**
     * 数量格式化，溢出变成万，0及负数变成0
     */
    public static String formatCount(long count) {
        if (count > 9999) {
            // Values here are at least 1.0, so the integer digit still prints. Example: 12345
            // becomes 1.2345 and prints as 1.2万.
            DecimalFormat df = new DecimalFormat(".0"); // 保留一位小数
            return df.format(count / 10000.0f) + "万"; // 要取浮点数除法，所以将count/10000作为float取
        } else if (count <= 0) {
            return "0";
        }
        return count + "";
    }

    /**
     * 数量限制，溢出变成20+
     */
    public static String formatCappedCount(long count) {
        // Unlike formatCount, zero and negatives print as they are: -3 gives "-3", and 21 or more
        // gives "20+".
        if (count > 20) {
            return "20+";
        }
        return count + "";
    }
}
