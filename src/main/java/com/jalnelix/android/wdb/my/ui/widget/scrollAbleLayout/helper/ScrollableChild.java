package com.jalnelix.android.wdb.my.ui.widget.scrollAbleLayout.helper;

import android.view.View;

/**
 * A page inside a scrollable host: it hands the host the view that scrolls its content.
 */
public interface ScrollableChild {
    View getContentView();
}
