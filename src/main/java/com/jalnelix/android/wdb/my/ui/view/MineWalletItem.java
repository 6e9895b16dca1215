/*
 * Displays one wallet entrance as a card with a title, a subtitle, a description and an optional
 * top-right tag bubble. The constructors inflate the layout and find the text views, so setData
 * can then fill them from a MineWalletResponse.EntrancesBean and install a click handler. A click
 * logs every entrance field, reports the click to the service when an info id exists, and then
 * navigates to the entrance's detail URL. A tag with bubble style 1 is shaken by a short animation
 * that replays a limited number of times.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.MineWalletResponse;

import java.util.HashMap;

public class MineWalletItem extends FrameLayout {


    private WalletTextView titleView;

    private TextView subTitleView;

    private TextView descView;

    private TextView hintView;

    /**
     * Replays already done in the current shake sequence; reset to 0 each time a shake starts.
     */
    int bubbleShakeCount = 0;
    /**
     * With a limit of 2 the shake runs three times in all: the first start plus two replays, each
     * after a 300 ms delay.
     */
    final int bubbleShakeLimit = 2;

    public MineWalletItem(Context context) {
        this(context, null);
    }

    public MineWalletItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineWalletItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Fills the card from an entrance; empty title, subtitle and description are made INVISIBLE so
     * they keep their space, while an empty tag bubble is GONE.
     */
    public void setData(final MineWalletResponse.EntrancesBean entrance) {

        // Lets child views draw outside this item's bounds.
        setClipChildren(false);

        if (!TextUtils.isEmpty(entrance.name)) {
            titleView.setText(entrance.name);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(INVISIBLE);
        }

        // The bubble appears only when the tag text is non-empty and the bubble style is non-zero;
        // style 1 also starts the shake.
        if (!TextUtils.isEmpty(entrance.topRightTag) && entrance.bubbleStyle != 0) {
            hintView.setVisibility(VISIBLE);
            hintView.setText(entrance.topRightTag);
            if (entrance.bubbleStyle == 1) {
                shakeBubble();
            }
        } else {
            hintView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(entrance.upMemo)) {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(entrance.upMemo);
        }else {
            subTitleView.setVisibility(INVISIBLE);
        }

        if (!TextUtils.isEmpty(entrance.downMemo)) {
            descView.setVisibility(VISIBLE);
            descView.setText(entrance.downMemo);
        } else {
            descView.setVisibility(INVISIBLE);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click tracking carries every entrance field, including the detail URL under the
                // key "url".
                HashMap map = new HashMap<>(8);
                map.put("name", entrance.name);
                map.put("downMemo", entrance.downMemo);
                map.put("upMemo", entrance.upMemo);
                map.put("topRightTag", entrance.topRightTag);
                map.put("showStyle", entrance.showStyle);
                map.put("bubbleStyle", entrance.bubbleStyle);
                map.put("infoId", entrance.infoId);
                map.put("url", entrance.detailUrl);
                WDUT.trackClickEvent("configure", map);

                // The service is told about the click only for entrances with an info id;
                // navigation to the detail URL happens either way.
                if (!TextUtils.isEmpty(entrance.infoId)) {
                    HashMap<String, Object> param = new HashMap<>(3);
                    param.put("infoId", entrance.infoId);
                    param.put("from", "Android");
                    param.put("bubbleStyle", entrance.bubbleStyle);
                    ThorManager.getInstance().getService(AresService.class)
                            .reportClickEntrance(param);
                }
                Nav.from(getContext()).toUri(entrance.detailUrl);
            }
        });

    }

    /**
     * Moves the bubble left and right through eight offsets in 640 ms at a constant speed, and
     * replays that on end until the limit is reached.
     */
    private void shakeBubble() {
        bubbleShakeCount = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                hintView, "translationX", -3.5f, 2.5f, -2f, 3f, -3.5f, 2.5f, -2f, 3f
        );
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(160 * 4);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (bubbleShakeCount < bubbleShakeLimit) {
                    bubbleShakeCount++;
                    // The replay is delayed by 300 ms so the shakes are separated by a pause.
                    animator.setStartDelay(300);
                    animator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }


            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Inflates the item layout without a root and adds it as this FrameLayout's only child,
     * keeping references to the bubble and the three text views.
     */
    private void initView() {

        View view = inflate(getContext(), R.layout.wdb_my_wallet_item2, null);

        hintView = view.findViewById(R.id.item_hint);

        LinearLayout topLayout = view.findViewById(R.id.item_top);

        titleView = topLayout.findViewById(R.id.item_title);
        subTitleView = topLayout.findViewById(R.id.item_sub_title);
        descView = topLayout.findViewById(R.id.item_des);
        // The bubble's padding is read before its background is replaced and applied again after,
        // with the start padding on both sides, since a background drawable can change a view's
        // padding.
        int padding = hintView.getTotalPaddingTop();
        final int hPadding = hintView.getPaddingStart();

        hintView.setBackground(getResources().getDrawable(R.drawable.wdb_my_wallet_hint_bg));
        hintView.setPadding(hPadding, padding, hPadding, padding);
        addView(view);


    }

}
