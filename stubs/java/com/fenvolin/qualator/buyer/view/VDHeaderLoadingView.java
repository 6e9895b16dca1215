/** Stand-in for the host app's pull-down refresh header (outside code, not available here). */
package com.fenvolin.qualator.buyer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The header a pull-down list shows above its content: its text (android.R.id.text1) follows the
 * pull: "下拉刷新", "松开刷新" past the refresh line, "正在刷新..." and "刷新完成".
 */
public class VDHeaderLoadingView extends FrameLayout implements PtrUIHandler {

    public static final String PULL_TEXT = "下拉刷新";
    public static final String RELEASE_TEXT = "松开刷新";
    public static final String REFRESHING_TEXT = "正在刷新...";
    public static final String COMPLETE_TEXT = "刷新完成";

    private final TextView textView;

    public VDHeaderLoadingView(Context context) {
        this(context, null);
    }

    public VDHeaderLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDHeaderLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textView = new TextView(context);
        textView.setId(android.R.id.text1);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setText(PULL_TEXT);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        textView.setText(PULL_TEXT);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        textView.setText(PULL_TEXT);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        textView.setText(REFRESHING_TEXT);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        textView.setText(COMPLETE_TEXT);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            textView.setText(ptrIndicator.isOverOffsetToRefresh() ? RELEASE_TEXT : PULL_TEXT);
        }
    }
}
