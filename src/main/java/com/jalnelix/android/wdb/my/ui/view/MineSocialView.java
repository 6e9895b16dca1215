/*
 * Inflates a fixed layout into itself when created from XML; it has no state or listeners.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalnelix.android.wdb.my.R;

public class MineSocialView extends ConstraintLayout {

    public MineSocialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both constructors reach here, so the layout is inflated exactly once per instance.
     */
    public MineSocialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.wdb_my_scocial_view, this);
    }
}
