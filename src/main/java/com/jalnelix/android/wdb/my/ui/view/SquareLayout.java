/*
 * A RelativeLayout measured as a square: the width spec is passed for both dimensions, so the
 * height follows the width's constraint.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact 300 px width spec yields a 300 px height, whatever the height spec
        // says.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
