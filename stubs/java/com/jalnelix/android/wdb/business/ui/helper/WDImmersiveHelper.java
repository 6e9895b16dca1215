package com.jalnelix.android.wdb.business.ui.helper;

import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.business.tool.AppUtil;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the maker's immersive-toolbar helper (outside code, not available here): a bar
 * drawn under the status bar gets that much room on top, once.
 */
public class WDImmersiveHelper {

    /** Bars already given the room (a view tag needs an app resource id as key). */
    private static final Set<View> INSTALLED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void installToolbar(View toolbar) {
        if (toolbar == null || !INSTALLED.add(toolbar)) {
            return;
        }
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
