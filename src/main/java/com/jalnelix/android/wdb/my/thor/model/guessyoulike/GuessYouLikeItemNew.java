/*
 * Display model for a recommended product. Price, discount and point fields arrive as raw values.
 * The format getters pass each raw value and a divisor to NumberParser.parseDivision. getPointText
 * builds a label from the gap between the original price and the point price.
 */
package com.jalnelix.android.wdb.my.thor.model.guessyoulike;

import android.text.TextUtils;

import com.facebook.common.util.HashCodeUtil;
import com.jalnelix.android.wdb.business.tool.NumberParser;

public class GuessYouLikeItemNew {
    public String itemId;
    public String itemMainPic;
    public String itemPrice;
    public String itemName;
    public String itemOriginalPrice;
    public int itemDiscount;
    public int isPointPrice;
    public int itemPoint;
    public String itemPointPrice;
    public String spoor;
    public String sk;
    public String adsk;
    public String adid;
    public boolean isFx;

    public String getItemDiscount() {
        // Uses divisor 10, while the price getters use 100.
        return NumberParser.parseDivision(itemDiscount, 10d);
    }

    public String getFormatItemOriginalPrice() {
        return NumberParser.parseDivision(itemOriginalPrice, 100d);
    }

    public String getPointPriceFormat() {
        // Returns "" for a null or empty point price without calling the parser.
        if (TextUtils.isEmpty(itemPointPrice)) {
            return "";
        } else {
            return NumberParser.parseDivision(itemPointPrice, 100d);
        }
    }

    public String getFormatItemPrice() {
        return NumberParser.parseDivision(itemPrice, 100d);
    }

    public boolean getIsPointPrice() {
        // Only 1 counts as a point price here. getPointText, by contrast, treats any nonzero value
        // as one.
        return isPointPrice == 1;
    }

    public String getPointText() {
        // Returns "" when points are off, when there is no original price, or when the two prices
        // match.
        if (isPointPrice == 0 || itemOriginalPrice == null || itemOriginalPrice.equals(itemPointPrice)) {
            return "";
        } else {
            try {
                // Subtracts the point price from the original price as longs before dividing. For
                // example, "1500" and "1000" give 500 with divisor 100. A null or non-numeric
                // point price throws here and falls through to the catch.
                return "积分抵" + NumberParser.parseDivision(Long.valueOf(itemOriginalPrice) - Long.valueOf(itemPointPrice), 100d) + "元";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            if (obj instanceof GuessYouLikeItemNew) {
                GuessYouLikeItemNew newGuess = (GuessYouLikeItemNew) obj;
                // Compares five fields with null-safe TextUtils.equals. The discount and point
                // fields are ignored.
                return TextUtils.equals(itemId, newGuess.itemId)
                        && TextUtils.equals(itemMainPic, newGuess.itemMainPic)
                        && TextUtils.equals(itemPrice, newGuess.itemPrice)
                        && TextUtils.equals(itemName, newGuess.itemName)
                        && TextUtils.equals(itemOriginalPrice, newGuess.itemOriginalPrice);
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes only itemId. This stays consistent with equals, because equal items share an
        // itemId.
        return HashCodeUtil.hashCode(itemId);
    }
}
