package com.jalnelix.android.wdb.my.ui.widget.scrollAbleLayout;

import com.jalnelix.android.wdb.my.ui.widget.scrollAbleLayout.helper.ScrollableChild;

public interface ScrollAbleLayoutHost {

    /**
     * A page that gives its scrolling content view to the host.
     */
    interface ScrollAbleLayoutListener extends ScrollableChild {
    }
}
