/*
 * Rewrites its own text so that each line fits the view's width, cutting an overlong line and
 * ending it with an ellipsis. onMeasure runs the split once per new text after the view has a
 * size, and splitText measures characters with the view's Paint.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 截断处理的自定义TextView, 需在layout中设置宽度和高度
 */

public class BreakTextView extends AppCompatTextView {

    private boolean autoSplit = true;

    /**
     * Holds the text produced by the last split; compared by reference with getText so the same
     * text is not split again on every measure pass.
     */
    private CharSequence lastSplitText;

    public BreakTextView(Context context) {
        super(context);
    }

    public BreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreakTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置自动截断
     *
     * @param autoSplit
     */
    public void setAutoSplit(boolean autoSplit) {
        this.autoSplit = autoSplit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Nothing is split until an earlier layout has given the view a non-zero size, so the
        // first measure uses the unsplit text.
        if (getWidth() > 0 && getHeight() > 0 && autoSplit && getText() != lastSplitText) {
            CharSequence newText = splitText(this);
            if (!TextUtils.isEmpty(newText)) {
                setText(newText);
                lastSplitText = getText();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 切割文本
     *
     * @param textView 需要切割的文本
     */
    private CharSequence splitText(final TextView textView) {
        CharSequence text = textView.getText();
        String content = text.toString();
        Paint tp = textView.getPaint();
        // Uses the larger of the current width and the max width when one is set, minus
        // horizontal padding.
        int maxWidth = textView.getMaxWidth();
        int width = (maxWidth != Integer.MAX_VALUE ? Math.max(textView.getWidth(), maxWidth) : textView.getWidth()) - textView.getPaddingLeft() - textView.getPaddingRight();
        // Carriage returns are removed and the text is split on newlines; the lines are then
        // appended one after another with no newline between them.
        String[] textsByLine = content.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();
        for (String textByLine : textsByLine) {
            if (tp.measureText(textByLine) <= width) {
                sb.append(textByLine);
            } else {
                float w = 0;
                int index = 0;
                // Adds per-character widths and keeps characters while the total stays within
                // width; at the first overflowing character the rest of the line is replaced by
                // "...". With width 100 and 12px characters, 8 characters fit (96) and the ninth
                // (108) stops the loop.
                while (index != textByLine.length()) {
                    char chr = textByLine.charAt(index);
                    w += tp.measureText(String.valueOf(chr));
                    if (w <= width) {
                        sb.append(chr);
                        index++;
                    } else {
                        // When the two characters before the cut both lie in the char range
                        // 'A'..'z' (letters and a few punctuation marks), the last kept one is
                        // removed before the ellipsis, so the 8-character example keeps 7.
                        if (index - 2 >= 0 && textByLine.charAt(index - 1) >= 'A' && textByLine.charAt(index - 1) <= 'z' && textByLine.charAt(index - 2) >= 'A' && textByLine.charAt(index - 2) <= 'z') {
                            sb.deleteCharAt(sb.length() - 1);
                            sb.append("...");
                            break;
                        } else {
                            sb.append("...");
                            break;
                        }
                    }
                }
            }
        }
        SpannableString sp = new SpannableString(sb.toString());
        // Spans are copied at their original offsets, limited to the shorter of the two lengths.
        if (text instanceof Spanned) {
            TextUtils.copySpansFrom((Spanned) text, 0, Math.min(text.length(), sp.length()), null, sp, 0);
        }
        return sp;
    }
}
