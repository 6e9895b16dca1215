/*
 * setFlipperAdapter resets the flipper and builds at most two children bound to banners 0 and 1.
 * showNext, which ViewFlipper's auto-flip calls, advances bannerIndex around the banner count and
 * rebinds the child just shown, so two children serve any number of banners.
 */
package com.jalnelix.android.wdb.my.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Flips through the adapter's banners with at most two child views: each flip binds the next
 * banner into the child that comes into view.
 */
public class FlipperWrapper extends ViewFlipper {

    public FlipperAdapter flipperAdapter;
    private int bannerIndex;

    public FlipperWrapper(Context context) {
        super(context);
    }

    public FlipperWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlipperAdapter(FlipperAdapter adapter) {
        stopFlipping();
        removeAllViews();
        flipperAdapter = adapter;
        bannerIndex = 0;
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or no banners the whole view is hidden.
        setVisibility(count > 0 ? VISIBLE : GONE);
        for (int i = 0; i < Math.min(2, count); i++) {
            View view = adapter.createView(this);
            addView(view);
            adapter.bindView(view, i, i);
        }
        // One banner never flips.
        if (count > 1) {
            startFlipping();
        }
    }

    @Override
    public void showNext() {
        super.showNext();
        if (flipperAdapter != null && flipperAdapter.getCount() > 0) {
            // With 3 banners: the first flip shows child 1 with banner 1, the next shows child 0
            // with banner 2, then child 1 with banner 0.
            bannerIndex = (bannerIndex + 1) % flipperAdapter.getCount();
            int child = getDisplayedChild();
            flipperAdapter.bindView(getChildAt(child), child, bannerIndex);
        }
    }

    public abstract static class FlipperAdapter {

        public abstract View createView(FlipperWrapper fw);

        public abstract int getCount();

        public abstract void bindView(View view, int flipperIndex, int bannerIndex);
    }
}
