package com.jalnelix.android.wdb.business.common.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Stand-in for the maker's price formatter (outside code, not available here). */
public class PriceUtil {

    public static final String DEFAULT_CURRENCY = "¥";

    /** A price for display: its amount text and currency sign. */
    public static class Price {
        public final String value;
        public final String currency;

        public Price(String value, String currency) {
            this.value = value;
            this.currency = currency;
        }
    }

    /** The amount with the first non-empty currency given (else "¥"); null when there is no amount. */
    public static Price mergerPrice(String value, String[] currencies) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String currency = DEFAULT_CURRENCY;
        if (currencies != null) {
            for (String c : currencies) {
                if (!TextUtils.isEmpty(c)) {
                    currency = c;
                    break;
                }
            }
        }
        return new Price(value, currency);
    }

    /** Currency sign then amount, e.g. "¥19.99"; null for no price. */
    public static String getFullPriceValue(Price price) {
        return price == null ? null : price.currency + price.value;
    }

    /** An amount with at most two decimals and no trailing zeros: 30.0 gives "30", 15.5 "15.5". */
    public static String getPriceString(double amount) {
        BigDecimal value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
