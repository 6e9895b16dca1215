/*
 * A pull-to-refresh header that keeps the base header's behaviour and also reports each change in
 * vertical pull position to an optional listener. onUIPositionChange runs the superclass handling
 * first, then passes the indicator's current Y position on.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvolin.qualator.buyer.view.VDHeaderLoadingView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新header
 */
public class MineHeaderLoadingView extends VDHeaderLoadingView {

    public MineHeaderLoadingView(Context context) {
        super(context);
    }

    public MineHeaderLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MineHeaderLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Optional; when null, position changes are handled only by the superclass.
     */
    private PositionChangeListener listener;
    public interface PositionChangeListener {
         void onPosYChanged(int padding);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        super.onUIPositionChange(frame,isUnderTouch,status,ptrIndicator);
        if (listener != null) {
            // The value passed as padding is the indicator's current Y position, read after the
            // superclass has handled the change.
            listener.onPosYChanged(ptrIndicator.getCurrentPosY());
        }
    }

    public void setChangeListener(PositionChangeListener listener) {
        this.listener = listener;
    }
}
