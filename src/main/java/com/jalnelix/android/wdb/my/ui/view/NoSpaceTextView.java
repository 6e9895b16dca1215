/*
 * Text view that removes the blank space the font metrics leave above and below the glyphs. It
 * drops font padding and centers vertically. onMeasure takes the top and bottom metric gaps off
 * the measured height, and onDraw scrolls the text up by the top gap so the glyphs fill the
 * shorter box.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class NoSpaceTextView extends AppCompatTextView {

    public NoSpaceTextView(Context context) {
        super(context);
        init();
    }

    public NoSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setGravity(getGravity() | Gravity.CENTER_VERTICAL);
        setIncludeFontPadding(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint.FontMetrics fontMetrics = this.getPaint().getFontMetrics();
        // ascent - top is the gap above the tallest glyphs, zero or positive. The comparison
        // avoids setting the same scroll on every draw.
        if (fontMetrics != null && getScrollY() != (int) ((fontMetrics.ascent - fontMetrics.top))) {
            setScrollY((int) ((fontMetrics.ascent - fontMetrics.top)));
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Paint.FontMetrics fontMetrics = this.getPaint().getFontMetrics();
        if (fontMetrics != null) {
            //对测出来的高度进行减法操作
            int i = (int) Math.abs(fontMetrics.top - fontMetrics.ascent) +
                    (int) Math.abs(fontMetrics.bottom - fontMetrics.descent);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // When the text has none of g, y, j or p, a further tenth of the text size is taken
            // off; at 40 px text that is 4 px more.
            if (getText().toString().contains("g") || getText().toString().contains("y")
                    || getText().toString().contains("j") || getText().toString().contains("p")) {
                setMeasuredDimension(width, height - i);
            } else {
                setMeasuredDimension(width, height - i - (int) (getTextSize() * 0.1));
            }
        }
    }
}
