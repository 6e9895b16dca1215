/** Stand-in for the maker's swipe-to-reveal row (outside code); the served SwipeLayout does the work. */
package com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout;

import android.content.Context;
import android.util.AttributeSet;

import com.daimajia.swipe.SwipeLayout;

public class WdSwipeLyaout extends SwipeLayout {

    public WdSwipeLyaout(Context context) {
        super(context);
    }

    public WdSwipeLyaout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WdSwipeLyaout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
