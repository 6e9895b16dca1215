/*
 * Custom RelativeLayout whose two constructors both inflate wdb_my_fragment_user into the view
 * itself, so it can be declared directly in XML layouts.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalnelix.android.wdb.my.R;

public class MineUserView extends RelativeLayout {

    public MineUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.wdb_my_fragment_user, this);
    }
}
