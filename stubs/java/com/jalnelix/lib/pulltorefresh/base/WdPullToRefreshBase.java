/** Stand-in for the maker's pull-to-refresh frame (outside code); the served ultra-ptr frame does the pulling. */
package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * Holds a content view under a header that the user pulls down. A pull down past the header (or
 * autoRefresh()) calls onPullDownToRefresh when the mode allows it; onRefreshComplete() closes
 * the header. Subclasses call onPullUpToRefresh when their content reaches its end.
 */
public abstract class WdPullToRefreshBase<T extends View> extends PtrFrameLayout implements PtrHandler {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean canPullDown() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean canPullUp() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    private Mode mode = Mode.PULL_FROM_START;
    private PtrUIHandler headerHandler;
    protected OnRefreshListener refreshListener;

    protected WdPullToRefreshBase(Context context, AttributeSet attrs, T content) {
        super(context, attrs);
        mContent = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setHeaderLoadingView(new PtrClassicDefaultHeader(context));
        setPtrHandler(this);
    }

    /** The scrolling view inside (its own type, so callers may pad or clip it directly). */
    @Override
    @SuppressWarnings("unchecked")
    public T getContentView() {
        return (T) mContent;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Replaces the header shown while pulling down; it follows the pull through its callbacks. */
    public <H extends View & PtrUIHandler> void setHeaderLoadingView(H header) {
        if (headerHandler != null) {
            removePtrUIHandler(headerHandler);
        }
        setHeaderView(header);
        addPtrUIHandler(header);
        headerHandler = header;
    }

    /** Ends a pull-down refresh (closing the header) or a pull-up load. */
    public void onRefreshComplete() {
        if (isRefreshing()) {
            refreshComplete();
        }
    }

    /** The header's scroll steps run once a frame, so time moves on between two steps. */
    @Override
    public boolean post(Runnable action) {
        postOnAnimation(action);
        return true;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return mode.canPullDown() && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (mode.canPullDown() && refreshListener != null) {
            refreshListener.onPullDownToRefresh();
        } else {
            refreshComplete();
        }
    }
}
