package com.jalnelix.android.wdb.my.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Counts shown on cards: ten thousand and more in 万 with one decimal, nothing below zero. */
public class NumberFormatUtilTest {

    @Test
    public void formatCountSwitchesToWanAboveNineThousandNineHundredNinetyNine() {
        assertEquals("9999", NumberFormatUtil.formatCount(9999));
        assertEquals("1.0万", NumberFormatUtil.formatCount(10000));
        assertEquals("1.2万", NumberFormatUtil.formatCount(12345));
        assertEquals("12.3万", NumberFormatUtil.formatCount(123456));
    }

    @Test
    public void formatCountShowsZeroForZeroAndNegativeCounts() {
        assertEquals("0", NumberFormatUtil.formatCount(0));
        assertEquals("0", NumberFormatUtil.formatCount(-7));
        assertEquals("1", NumberFormatUtil.formatCount(1));
    }
}
