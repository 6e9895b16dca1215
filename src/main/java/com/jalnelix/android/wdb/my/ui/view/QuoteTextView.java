/*
 * Text view that does its own truncation by line count and renders the result as HTML. Text set
 * from outside is saved in fullText through onTextChanged and marks the view for relayout. On the
 * next onDraw the view clears the platform ellipsize and measures fullText with a StaticLayout. It
 * then cuts the text to the line limit, appends the ellipsis, wraps it in prefix and suffix, and
 * sets it back through setHtmlFromString. settingText keeps that internal setText from overwriting
 * fullText, and listeners are told when the truncated state flips.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.jalnelix.android.wdb.my.ui.widget.ActionCallback;

import my.image.ResourceImageGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Text view which truncates large text with ellipsis.
 */
public class QuoteTextView extends TextView {

    private String prefix = "";
    private String suffix = "";
    private String ellipsisText = "...";
    private String fullText;
    private boolean ellipsized;
    /**
     * Characters dropped from the end of the last allowed line before the ellipsis is appended.
     */
    private int trimCount = 1;
    private final List<EllipsizeListener> listeners = new ArrayList<>();
    /**
     * Set by outside text changes and setMaxLines and cleared at the end of applyEllipsis. With
     * empty text applyEllipsis returns early, so the flag stays set and the check repeats on each
     * draw.
     */
    private boolean needsRelayout = true;
    /**
     * Kept here because buildLayout needs the spacing, which is recorded only through
     * setLineSpacing.
     */
    private float lineMultiplier = 1.0f;
    private float lineExtra = 0.0f;
    private boolean settingText;


    public QuoteTextView(Context context) {
        super(context);
    }


    public QuoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public QuoteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.needsRelayout = true;
    }

    @Override
    public int getMaxLines() {
        final int maxLines;
        // API 16 and later read the limit from TextView itself; older versions go through
        // TextViewCompat.
        if (Build.VERSION.SDK_INT >= 16) {
            maxLines = super.getMaxLines();
        } else {
            maxLines = TextViewCompat.getMaxLines(this);
        }
        return maxLines;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineExtra = add;
        this.lineMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        if (!settingText) {
            // Only outside changes reach here; text set while settingText is true is the truncated
            // HTML and must not replace the source.
            fullText = text.toString();
            needsRelayout = true;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (needsRelayout) {
            // clear the built-in ellipsis; the text is truncated manually below
            super.setEllipsize(null);
            applyEllipsis();
        }
        super.onDraw(canvas);
    }

    public void setHtmlFromString(String htmlString) {
        Spanned sourceToUse = Html.fromHtml(htmlString, new ResourceImageGetter(getContext()), null);

        // Each ImageSpan, with images loaded by ResourceImageGetter, is swapped for an
        // ActionCallback span over the same range.
        if (sourceToUse instanceof SpannableStringBuilder) {
            ImageSpan[] spans = sourceToUse.getSpans(0, sourceToUse.length(), ImageSpan.class);
            for (ImageSpan span : spans) {
                int imageSpanStart = sourceToUse.getSpanStart(span);
                int imageSpanEnd = sourceToUse.getSpanEnd(span);
                Drawable d = span.getDrawable();
                ActionCallback actionCallback = new ActionCallback(d, 1);
                ((SpannableStringBuilder) sourceToUse).setSpan(actionCallback, imageSpanStart, imageSpanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((SpannableStringBuilder) sourceToUse).removeSpan(span);
            }
        }

        setText(sourceToUse, BufferType.SPANNABLE);
        setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod makes link spans respond to taps; long clicks are turned off.
        setLongClickable(false);
    }

    /**
     * Shows name followed by suffix; a name longer than maxLength characters is cut to maxLength
     * and gets the ellipsis. The suffix is added when the text is drawn.
     */
    public void setQuoteText(String name, String suffix, int maxLength) {
        this.suffix = suffix;
        // With maxLength 5, "abcdefgh" becomes "abcde..."; the ellipsis comes on top of maxLength.
        setText(name.length() > maxLength ? name.substring(0, maxLength) + ellipsisText : name);
    }

    private void applyEllipsis() {
        final String textToShow;
        if (TextUtils.isEmpty(fullText)) {
            return;
        }
        final int maxLines = getMaxLines();
        boolean isEllipsized = false;
        // A limit of -1 skips trimming and shows fullText whole.
        if (maxLines != -1 /*no ellipsize*/) {
            final Layout layout = buildLayout(fullText);
            final int lineCount = layout.getLineCount();
            if (lineCount > maxLines) {
                isEllipsized = true;
                final int breakIndex = layout.getLineEnd(maxLines - 1);
                final String trimmed = fullText.substring(0, breakIndex);
                // Example: with maxLines 2 and the second line ending at index 40, the first 40
                // characters are kept, one is dropped, and 39 characters plus "..." are shown. At
                // least one character is always kept.
                final int trimEnd = Math.max(trimmed.length() - trimCount, 1);
                textToShow = trimmed.substring(0, trimEnd) + ellipsisText;
            } else {
                textToShow = fullText;
            }
        } else {
            textToShow = fullText;
        }
        // Both branches set the wrapped text as HTML under the settingText guard, so markup in
        // fullText, prefix or suffix is interpreted, not shown literally.
        if (!textToShow.equals(getText())) {
            // reentrancy guard
            settingText = true;
            try {
                setHtmlFromString(wrapText(textToShow));
            } finally {
                settingText = false;
            }
        } else {
            settingText = true;
            try {
                setHtmlFromString(wrapText(textToShow));
            } finally {
                settingText = false;
            }
        }
        needsRelayout = false;
        // Listeners hear only changes of the truncated state, not every relayout.
        if (isEllipsized != ellipsized) {
            ellipsized = isEllipsized;
            for (final EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(isEllipsized);
            }
        }
    }

    private String wrapText(String target) {
        return prefix + target + suffix;
    }

    private Layout buildLayout(String text) {
        // Lines are broken at the view width minus horizontal padding, with the same spacing the
        // view uses.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft()
                - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineMultiplier, lineExtra, false);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        super.setEllipsize(where);
    }
}
