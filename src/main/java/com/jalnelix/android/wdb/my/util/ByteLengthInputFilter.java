/*
 * Limits an EditText by a weighted length: characters outside 0x00–0xFF count as 2 and all others
 * count as 1. On each edit, filter weighs the text that would result and either accepts the new
 * slice unchanged or rejects all of it. It does not accept part of a slice.
 */
package com.jalnelix.android.wdb.my.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按字节限定长度的编辑框（Edittext）输入过滤器
 * 中文长度为2
 */

public class ByteLengthInputFilter implements InputFilter {

    private int appliedLength;

    private int maxLength;

    private static String nonAsciiPattern = "[^\\x00-\\xff]";      // 单字节范围以外的字符（如中文），按长度2计算

    public ByteLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd,
                               Spanned dest, int dstart, int dend) {
        String destText = dest.toString();
        // Drops the range being replaced, so replacing a selection is not counted twice. For
        // example, replacing "ab" in "abc" leaves "c".
        String keptText = destText.substring(0, dstart) + destText.substring(dend);
        // Weight equals char count plus one extra per wide character: "a中" weighs 2 + 1 = 3.
        int destTextLength = keptText.length() + countNonAsciiChars(keptText);
        String sourceText = source.subSequence(sourceStart, sourceEnd).toString();
        int sourceTextLength = sourceText.length() + countNonAsciiChars(sourceText);
        int inputTextLength = destTextLength + sourceTextLength;
        if (inputTextLength > maxLength) {
            // 当输入字符个数超过限制的大小时，拒绝本次输入
            appliedLength = destText.length() + countNonAsciiChars(destText);
            return "";
        } else {
            appliedLength = inputTextLength;
        }
        return source.subSequence(sourceStart, sourceEnd);
    }

    public static int countNonAsciiChars(String str) {
        Pattern p = Pattern.compile(nonAsciiPattern);
        Matcher m = p.matcher(str);
        int count = 0;
        while (m.find()) {
            // The pattern has no capture groups, so groupCount() is 0 and each match adds exactly
            // one.
            for (int i = 0; i <= m.groupCount(); i++) {
                count++;
            }
        }
        return count;
    }

}
