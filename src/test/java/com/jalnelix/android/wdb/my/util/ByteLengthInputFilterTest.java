/*
 * Drives ByteLengthInputFilter through a real EditText, so the filter sees each append as it would
 * see typing. It also checks the filter's static count of non-ASCII characters separately. A byte
 * here is one ASCII character, and any other character counts as two.
 */
package com.jalnelix.android.wdb.my.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Typing into a field limited by bytes: a character outside one byte counts twice. */
@RunWith(RobolectricTestRunner.class)
public class ByteLengthInputFilterTest {
    private EditText field;

    @Before
    public void setUp() {
        field = new EditText(RuntimeEnvironment.getApplication());
        // A 6-byte limit: "中文" (4) plus "ab" (2) fills it exactly.
        field.setFilters(new InputFilter[]{new ByteLengthInputFilter(6)});
    }

    @Test
    public void chineseCountsTwoAndAnInputThatWouldOverflowIsRefusedWhole() {
        field.append("中文");
        field.append("ab");
        assertEquals("中文ab", field.getText().toString());
        field.append("c");
        // The field is already at 6 bytes, so even one more ASCII byte is refused.
        assertEquals("中文ab", field.getText().toString());

        // Clearing brings the count back to 0 for the second case.
        field.setText("");
        field.append("ab");
        // "中文字" needs 6 more bytes: with 2 already used nothing of it gets in.
        field.append("中文字");
        assertEquals("ab", field.getText().toString());
        field.append("中文");
        // With 2 bytes used, "中文" needs 4 more, for a total of 6, which is still within the limit.
        assertEquals("ab中文", field.getText().toString());
    }

    @Test
    public void countNonAsciiCharsCountsOnlyMultiByteCharacters() {
        assertEquals(0, ByteLengthInputFilter.countNonAsciiChars("abc 123"));
        // The full-width comma "，" counts as well, giving 3 together with the two Chinese
        // characters.
        assertEquals(3, ByteLengthInputFilter.countNonAsciiChars("a中b文c，"));
        assertEquals(0, ByteLengthInputFilter.countNonAsciiChars(""));
    }
}
