/** Stand-in for the maker's helper that keeps sideways drags in a nested list (outside code). */
package com.jalnelix.lib.pulltorefresh.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Watches the touches of a sideways-scrolling view. Once a drag has gone more than the touch slop
 * sideways, and its sideways distance is at least interruptRadio percent of its upward or downward
 * distance, the parents are asked not to take the gesture over.
 */
public class RollViewInterruptHelper {

    private final View view;
    private int interruptRadio = 100;
    private int touchSlop = 1;
    private float downX;
    private float downY;

    public RollViewInterruptHelper(View view, Context context) {
        this.view = view;
    }

    public void setInterruptRadio(int interruptRadio) {
        this.interruptRadio = interruptRadio;
    }

    public void setmViewTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    /** Returns true when the parents were asked to leave this gesture to the view. */
    public boolean isHandledEvent(MotionEvent event) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                boolean sideways = dx > touchSlop && dx * 100 >= dy * interruptRadio;
                parent.requestDisallowInterceptTouchEvent(sideways);
                return sideways;
            default:
                parent.requestDisallowInterceptTouchEvent(false);
                return false;
        }
    }
}
