package com.jalnelix.android.wdb.my.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;

import com.jalnelix.android.wdb.my.R;

/**
 * Vertical layout of a head (wdb_my_stickyHeadView), a nav bar (wdb_my_stickyNavView) and a
 * content view (wdb_my_stickyContentView). Scrolling the content up first scrolls the head away,
 * then the nav bar stays on top and the content, as tall as the space below the nav bar, scrolls
 * on its own. Scrolling down brings the head back once the content is at its top.
 */
public class StickyNestedLayout extends LinearLayout implements NestedScrollingParent {

    public StickyNestedLayout(Context context) {
        this(context, null);
    }

    public StickyNestedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private int headHeight() {
        View head = findViewById(R.id.wdb_my_stickyHeadView);
        return head == null ? 0 : head.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View nav = findViewById(R.id.wdb_my_stickyNavView);
        View content = findViewById(R.id.wdb_my_stickyContentView);
        if (content == null) {
            return;
        }
        int contentHeight = getMeasuredHeight() - (nav == null ? 0 : nav.getMeasuredHeight());
        content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out one below the other at their full heights, so the content may
        // reach below the bottom edge until the head is scrolled away.
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hideHead = dy > 0 && getScrollY() < headHeight();
        boolean showHead = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideHead || showHead) {
            int y = Math.max(0, Math.min(headHeight(), getScrollY() + dy));
            consumed[1] = y - getScrollY();
            scrollTo(0, y);
        }
    }
}
