package com.jalnelix.android.wdb.my.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Guess-you-like counts: ten thousand and more in "w", cut (not rounded) to one decimal. */
public class GuessLikeUtilTest {

    @Test
    public void countsBelowTenThousandStayAsTheyAre() {
        assertEquals("9999", GuessLikeUtil.formatCount(9999));
        assertEquals("0", GuessLikeUtil.formatCount(0));
    }

    @Test
    public void largerCountsAreCutToOneDecimalOfTenThousand() {
        assertEquals("1.0w", GuessLikeUtil.formatCount(10000));
        assertEquals("1.9w", GuessLikeUtil.formatCount(19999));
        assertEquals("12.3w", GuessLikeUtil.formatCount(123456));
    }
}
