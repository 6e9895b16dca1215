/** Stand-in for the maker's row of overlapping round icons (outside code, not available here). */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.List;

/**
 * A row of round images, each overlapping the one before by the overlay size, with a border; with
 * the more icon on, a "…" circle follows when there are more images than shown.
 */
public class LinearCircleLayout extends LinearLayout {

    private int iconSizeDp = 24;
    private int borderColor = Color.WHITE;
    private int borderWidth;
    private int overlaySize;
    private boolean showMoreIcon = true;

    public LinearCircleLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public LinearCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** The icon size in dp. */
    public void setIconSize(int sizeDp) {
        iconSizeDp = sizeDp;
    }

    /** The border colour and its width in px. */
    public void setBorder(int color, int width) {
        borderColor = color;
        borderWidth = width;
    }

    /** How far, in px, each icon overlaps the one before. */
    public void setOverlaySize(int size) {
        overlaySize = size;
    }

    public void setShowMoreIcon(boolean show) {
        showMoreIcon = show;
    }

    /** Shows the first maxCount of the urls. */
    public void setData(List<String> urls, int maxCount) {
        removeAllViews();
        if (urls == null) return;
        int size = (int) (iconSizeDp * getResources().getDisplayMetrics().density + 0.5f);
        int shown = Math.min(urls.size(), maxCount);
        for (int i = 0; i < shown; i++) {
            WdImageView icon = new WdImageView(getContext());
            icon.setRoundAsCircle(borderColor, borderWidth);
            icon.load(urls.get(i));
            addView(icon, params(size, i));
        }
        if (showMoreIcon && urls.size() > shown) {
            TextView more = new TextView(getContext());
            more.setText("…");
            more.setGravity(Gravity.CENTER);
            more.setBackgroundColor(Color.LTGRAY);
            addView(more, params(size, shown));
        }
    }

    private LayoutParams params(int size, int index) {
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = index == 0 ? 0 : -overlaySize;
        return lp;
    }
}
