/*
 * A RecyclerView that turns off overscroll effects and passes every touch event to a
 * RollViewInterruptHelper before normal dispatch. The helper is built in every constructor, and it
 * is exposed so that callers can adjust it after the view is created.
 */
package com.jalnelix.android.wdb.my.ui.widget.pagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.util.RollViewInterruptHelper;

public class PagerGridRecyleView extends RecyclerView {

    public PagerGridRecyleView(Context context) {
        super(context);
        init();
    }

    public PagerGridRecyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerGridRecyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private RollViewInterruptHelper interruptHelper;

    /**
     * All three constructors call this, so interruptHelper is set before any touch event can reach
     * dispatchTouchEvent.
     */
    private void init(){
        setOverScrollMode(OVER_SCROLL_NEVER);
        interruptHelper = new RollViewInterruptHelper(this, getContext());
        interruptHelper.setInterruptRadio(100);
        interruptHelper.setmViewTouchSlop(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper's return value is ignored, so every event still goes on to RecyclerView's
        // usual handling.
        interruptHelper.isHandledEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the same helper instance that receives the touch events, so any changes made through
     * it take effect on later gestures.
     */
    public RollViewInterruptHelper getRollViewInterruptHelper() {
        return interruptHelper;
    }
}
