/** Stand-in for the maker's grid layout of the share library (outside code, not available here). */
package com.jalnelix.android.wdb.share;

import android.content.Context;
import android.util.AttributeSet;

/** A grid that places its children in rows of the given number of columns. */
public class GridLayout extends android.widget.GridLayout {
    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumns(int columns) {
        setColumnCount(columns);
    }
}
