/*
 * Image view that keeps a fixed aspect ratio from a scale factor, read from XML or set with
 * setScale. By default normal measurement sets the width and the height becomes width times scale.
 * With has_width false the height is kept and the width becomes height divided by scale.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.fenvolin.qualator.buyer.R;
import com.qualator.wdimage.imagelib.view.WdImageView;

@Deprecated
public class RadioImageView extends WdImageView {

    private int   measuredWidth, measuredHeight;
    private float scale   = 1;
    private boolean hasWidth = true;


    public RadioImageView(Context context) {
        this(context, null);
    }


    public RadioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadioImageView);
            scale = ta.getFloat(R.styleable.RadioImageView_radio_value, 1);
            hasWidth = ta.getBoolean(R.styleable.RadioImageView_has_width, true);
            ta.recycle();
        }
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both results round to the nearest pixel by adding 0.5 before truncating: width 301 at
        // scale 0.5 gives 150.5 + 0.5, so 151 px high.
        if (!hasWidth) {
            measuredHeight = getMeasuredHeight();
            measuredWidth = (int) (measuredHeight / scale + 0.5f);
        } else {
            measuredWidth = getMeasuredWidth();
            measuredHeight = (int) (measuredWidth * scale + 0.5f);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    public float getmRadio() {
        return scale;
    }

    /**
     * Returns the size from the last measure pass, 0 before the first one.
     */
    public int getmWidth() {
        return measuredWidth;
    }

    public int getmHeight() {
        return measuredHeight;
    }

}
