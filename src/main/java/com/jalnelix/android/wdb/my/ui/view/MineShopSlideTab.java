/*
 * Plain RelativeLayout subclass that adds no behaviour and can only be created from XML with
 * attributes.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MineShopSlideTab extends RelativeLayout {


    public MineShopSlideTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineShopSlideTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
