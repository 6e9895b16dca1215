package com.jalnelix.android.wdb.business.ui.helper;

import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.business.tool.AppUtil;

/**
 * Stand-in for the maker's immersive-toolbar helper (outside code, not available here): a bar
 * drawn under the status bar gets that much room on top, once.
 */
public class WDImmersiveHelper {

    public static void installToolbar(View toolbar) {
        if (toolbar == null || toolbar.getTag(android.R.id.title) != null) {
            return;
        }
        toolbar.setTag(android.R.id.title, Boolean.TRUE);
        int statusHeight = AppUtil.getStatusHeight(toolbar.getContext());
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusHeight;
            toolbar.setLayoutParams(lp);
        }
    }
}
