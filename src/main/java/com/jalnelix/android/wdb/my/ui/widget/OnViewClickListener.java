package com.jalnelix.android.wdb.my.ui.widget;

import android.view.View;

/**
 * A click listener whose clicks arrive at onViewClick.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
