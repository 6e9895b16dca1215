/*
 * A white-backed tip view that inflates its own layout and, on show(), slides in and then starts a
 * rotation on its inner image. show() makes the view visible, plays the entrance animation and
 * posts the icon rotation. hide() only sets the view GONE. showIfVisible() replays show() only
 * when the view is already visible.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;

/**
 * @desc 红包提示view
 */

public class RedEnvelopeTipView extends FrameLayout {

    public RedEnvelopeTipView(Context context) {
        this(context, null);
    }

    public RedEnvelopeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedEnvelopeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Descendants never take focus, so the inflated children can't pull focus from the
        // surrounding views.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundResource(R.drawable.wdb_my_white_shape_bg);
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_my_head_red_evl_tip_view, this, true);
        // The minimum height is 28dp, converted to pixels for the current screen density.
        setMinimumHeight(AppUtil.DensityUtil.dip2px(getContext(), 28));
    }

    private void startIconAnimation() {
        ImageView iconView = findViewById(R.id.img);
        Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.wdb_my_roate);
        iconView.startAnimation(rotateAnim);
    }

    public void show() {
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.wdb_my_right_left_in);
        setVisibility(VISIBLE);
        // The rotation is posted with a delay equal to the entrance animation's duration, so the
        // icon starts spinning only once the slide-in's time has passed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startIconAnimation();
            }
        }, inAnim.getDuration());
        startAnimation(inAnim);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showIfVisible() {
        if (getVisibility() == VISIBLE) {
            show();
        }
    }


}
