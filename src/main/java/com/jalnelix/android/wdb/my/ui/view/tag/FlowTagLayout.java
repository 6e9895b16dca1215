/*
 * Views come only from reload, which drops every child and builds one per adapter item; the
 * registered DataSetObserver runs it again on each adapter change. Selection lives only in the
 * children's selected flags, so a reload discards it. The checked mode and the listener are read
 * when a tap happens, so setting them after setAdapter still affects the tags already built.
 */
package com.jalnelix.android.wdb.my.ui.view.tag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.android.wdb.business.ui.FlowLayout;

import java.util.Collections;

/**
 * Lays its adapter's tag views out left to right, wrapping onto new lines. In a checked mode
 * other than 0, a tap selects that tag alone and tells the listener its index.
 */
public class FlowTagLayout extends FlowLayout {

    private TagAdapter adapter;
    private TagSelectListener listener;
    private int checkedMode;

    /**
     * One shared instance, so setAdapter can unregister from the old adapter exactly what it
     * registered; otherwise the old adapter would keep rebuilding this layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must be non-null, since it is used here and in reload right after the
        // old one is detached.
        adapter.registerDataSetObserver(observer);
        reload();
    }

    public void setTagCheckedMode(int checkedMode) {
        this.checkedMode = checkedMode;
    }

    public void setOnTagSelectListener(TagSelectListener listener) {
        this.listener = listener;
    }

    private void reload() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            // convertView is always null here, so each reload gets fresh views.
            View tag = adapter.getView(i, null, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkedMode == 0) {
                        return;
                    }
                    // Child index equals adapter index because reload adds children in item order;
                    // with three tags, a tap on index 1 leaves only child 1 selected.
                    for (int c = 0; c < getChildCount(); c++) {
                        getChildAt(c).setSelected(c == index);
                    }
                    if (listener != null) {
                        // Always a one-element list, since only single selection happens here.
                        listener.onTagSelected(FlowTagLayout.this, Collections.singletonList(index));
                    }
                }
            });
            addView(tag);
        }
    }
}
