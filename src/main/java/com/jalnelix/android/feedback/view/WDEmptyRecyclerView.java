/*
 * A RecyclerView that swaps itself with a separate empty view. setAdapter registers an observer
 * that reacts to full changes and to range inserts and removals. When showEmpty is on and the
 * adapter has no items, it shows the empty view and hides the list; otherwise it does the reverse.
 * setShowEmpty and setEmptyView only store values, so they take effect at setAdapter or at the
 * next adapter notification.
 */
package com.jalnelix.android.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WDEmptyRecyclerView extends RecyclerView {

    private View    mEmptyView;

    /**
     * False by default, so the empty view stays hidden until setShowEmpty(true) is called.
     */
    private boolean showEmpty = false;

    private boolean showError = false;

    /**
     * onChanged updates the empty view. Insert and remove range notifications such as
     * notifyItemInserted route to onChanged as well.
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            if (adapter != null && mEmptyView != null) {
                // Example: with showEmpty true, removing the last row makes the count 0, so the
                // empty view appears and the list is gone.
                if (showEmpty && adapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public WDEmptyRecyclerView(Context context) {
        super(context);
    }

    public WDEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDEmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs the check at once so visibility matches the new adapter before any notification;
        // with no adapter or no empty view nothing changes.
        emptyObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

}
