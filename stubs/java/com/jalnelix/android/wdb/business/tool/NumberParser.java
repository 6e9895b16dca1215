package com.jalnelix.android.wdb.business.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Stand-in for the maker's number formatter (outside code, not available here). */
public class NumberParser {

    /** value / divisor with at most two decimals and no trailing zeros: (1999, 100) gives "19.99", (85, 10) "8.5". */
    public static String parseDivision(long value, double divisor) {
        return divide(BigDecimal.valueOf(value), divisor);
    }

    /** As {@link #parseDivision(long, double)} for a number in text; "" when the text is no number. */
    public static String parseDivision(String value, double divisor) {
        if (value == null) {
            return "";
        }
        try {
            return divide(new BigDecimal(value.trim()), divisor);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static String divide(BigDecimal value, double divisor) {
        BigDecimal result = value.divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP);
        return result.signum() == 0 ? "0" : result.stripTrailingZeros().toPlainString();
    }

    /** A count for display: below 10000 as is, above in units of 10000 with one decimal ("1.2万"). */
    public static String formatLong(long value) {
        if (Math.abs(value) < 10000) {
            return String.valueOf(value);
        }
        BigDecimal wan = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN);
        return wan.stripTrailingZeros().toPlainString() + "万";
    }
}
