/*
 * A LinearLayout that, on its first size change, resizes its parent and shows a spacer inside that
 * parent. The parent becomes screen width wide and half a screen width plus half of this view's
 * height tall. The parent's child with id space is given half this view's height and made visible.
 * The public laidOut flag keeps this from running again.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;

/**
 * @desc 店集 head
 */

public class ShopGroupHeadCardView extends LinearLayout {

    /**
     * The parent's base height is screen width times this ratio, rounded. For example, a 1080 px
     * screen gives (int)(540 + 0.5) = 540 px.
     */
    private float widthRatio = 1 / 2f;

    public boolean laidOut = false;

    public ShopGroupHeadCardView(Context context) {
        super(context);
    }

    public ShopGroupHeadCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopGroupHeadCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Later size changes return here, so the parent and spacer keep the sizes set on the first
        // pass.
        if (laidOut) {
            return;
        }

        View parent = (View) getParent();
        LayoutParams parentLp = new LayoutParams(AppUtil.getScreenWidth(getContext()),
                (int) (AppUtil.getScreenWidth(getContext()) * widthRatio + 0.5));
        // Half of this view's height is added. For example, a 540 px base and a 200 px tall card
        // give a 640 px parent.
        parentLp.height += h/2;
        parent.setLayoutParams(parentLp);

        View spaceView = parent.findViewById(R.id.space);
        if (spaceView == null) {
            return;
        }

        RelativeLayout.LayoutParams spaceLp = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
        if (spaceLp != null) {
            spaceLp.height = h/2;
        } else {
            spaceLp.width = parentLp.width;
            spaceLp.height = h/2;
            spaceLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        spaceView.setLayoutParams(spaceLp);
        spaceView.setVisibility(View.VISIBLE);

        laidOut = true;
    }
}
