/*
 * Shows the order section of a profile page: an "all orders" link and five status panels with
 * count badges, each opening the order list at its own index. updateOrderCounts refreshes icons
 * and badges from a MyInfoResponse and, when counts exist, calls loadOrderTip, which fetches tip
 * info and, if time is left, builds a tip view. The tip is added not to this layout but to the
 * FrameLayout two levels up, positioned under the panel row and scaled in. A one-second countdown
 * runnable then runs and later scales the tip out and detaches it. The fields tipView,
 * hideTipRunnable and countdownTicks are shared by these steps, and hiding this view or starting
 * to drag an enclosing RecyclerView cancels the countdown and takes the tip away.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.media.base.util.ScreenUtils;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.core.manager.UTPageManager;
import com.jalnelix.android.lib.vicon.VIcon;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.my.MyInfoResponse;
import com.jalnelix.android.wdb.my.thor.model.my.OrderTipInfo;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineOrderView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Link that opens the order list at index 0; set up in initView.
     */
    private TextView allOrderText;

    /**
     * Tip view inflated by showTip and attached to an ancestor FrameLayout; null whenever no tip
     * is built or after it has been detached.
     */
    private View tipView = null;

    /**
     * Countdown label inside tipView, rewritten once per second by updateCountdown.
     */
    private TextView timeTipText = null;

    /**
     * One countdown step; animateTipIn creates it and it reposts itself every 1000 ms, so
     * removeCallbacks with this field stops the countdown.
     */
    private Runnable hideTipRunnable;

    /**
     * Debounce flag: cleared on a tip click and restored 200 ms later, so rapid taps navigate only
     * once.
     */
    private boolean tipClickEnabled = true;

    /**
     * Number of countdown steps already run; it is both the seconds subtracted from the left time
     * and the counter that decides when the tip hides.
     */
    private int countdownTicks = 0;

    /**
     * Kept so a listener from an earlier tip can be removed before a new one is added to the same
     * RecyclerView.
     */
    private RecyclerView.OnScrollListener tipScrollListener = null;

    public MineOrderView(Context context) {
        this(context, null);
    }

    public MineOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    /**
     * Inflates the layout into this view and wires every clickable panel; the constructors all
     * reach this.
     */
    private void initView() {
        inflate(getContext(), R.layout.wdb_my_order_view, this);
        allOrderText = (TextView) findViewById(R.id.tv_all_order);
        allOrderText.setOnClickListener(this);
        initOrderPanels();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Sets this view as the click listener for the five status panels and fills each panel's icon
     * and label; updateOrderCounts calls it again on every refresh.
     */
    private void initOrderPanels() {
        findViewById(R.id.order_pending_payment_pannel).setOnClickListener(this);
        findViewById(R.id.order_pending_receiving_pannel).setOnClickListener(this);
        findViewById(R.id.order_pending_shipped_pannel).setOnClickListener(this);
        findViewById(R.id.order_evaluate).setOnClickListener(this);
        findViewById(R.id.order_refund).setOnClickListener(this);
        bindPanelIcon(findViewById(R.id.order_pending_payment_pannel));
        bindPanelIcon(findViewById(R.id.order_pending_receiving_pannel));
        bindPanelIcon(findViewById(R.id.order_pending_shipped_pannel));
        bindPanelIcon(findViewById(R.id.order_evaluate));
        bindPanelIcon(findViewById(R.id.order_refund));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only when this view itself is hidden, not when an ancestor changes; the tip lives
        // outside this layout, so it would stay on screen unless removed here.
        if (changedView == this) {
            if (visibility == GONE || visibility == INVISIBLE) {
                removeCallbacks(hideTipRunnable);
                removeTipView();
            }
        }
    }

    /**
     * Requests the tip data with a single "from" parameter; failures are ignored, so no tip is
     * shown in that case.
     */
    public void loadOrderTip() {
        Map<String, String> map = new HashMap<>();
        map.put("from", "native");
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.getOrderTipInfo(map, new ThorLifecycleCallback<String>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, String result) {
                handleTipInfo(thorStatus, result);
            }

            @Override
            public void onFailureWithLifecycle(ThorException exception) {

            }

            // Shows a tip only for a non-empty body that parses into an OrderTipInfo whose left
            // time is above zero.
            public void handleTipInfo(ThorStatus thorStatus, String result) {
                if (!TextUtils.isEmpty(result)) {
                    OrderTipInfo orderTipInfo = JSON.parseObject(result, OrderTipInfo.class);
                    if (orderTipInfo != null && orderTipInfo.getLeftTime() > 0) {
                        showTip(orderTipInfo);
                    }
                }
            }
        });
    }

    /**
     * Detaches the tip from whatever parent it has and clears the field; a tip that was built but
     * never attached is left as it is.
     */
    private void removeTipView() {
        if (tipView != null && tipView.getParent() != null) {
            // Stops any running view animation before removal.
            tipView.clearAnimation();
            ((ViewGroup) tipView.getParent()).removeView(tipView);
            tipView = null;
        }
    }

    /**
     * Cancels the countdown and removes any tip first, then builds a new one only if tipView is
     * null after that.
     */
    private void showTip(OrderTipInfo info) {
        removeCallbacks(hideTipRunnable);
        removeTipView();

        // Restarts the countdown so the left time is measured from this call.
        countdownTicks = 0;
        if (tipView == null) {
            tipView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_my_order_tip, null, false);
            timeTipText = tipView.findViewById(R.id.order_time_tip_text);
            TextView tipTextView = tipView.findViewById(R.id.order_tip_text);
            AppUtil.setTypeface(0, timeTipText);
            String leftText = info.getLeftText();
            String middleText = info.getMiddleText();
            String rightText = info.getRightText();
            // Joins the three text parts; a null middle or right part contributes nothing.
            tipTextView.setText(leftText
                    + (middleText == null ? "" : middleText)
                    + (rightText != null ? rightText : ""));
            tipClickEnabled = true;
            tipView.setOnClickListener(v -> {
                onTipClicked(info, v);
            });

            // Attaching is posted so it runs on a later main-thread turn, when the hit rects read
            // in attachTip come from laid-out views.
            post(() -> attachTip(info));
        }
    }

    /**
     * Opens the tip's jump URL, blocks further clicks for 200 ms and records a click event with
     * the order id.
     */
    private void onTipClicked(OrderTipInfo info, View v) {
        if (tipClickEnabled) {
            tipClickEnabled = false;
            Nav.from(getContext()).toUri(info.getJumpUrl());
            postDelayed(() -> enableTipClick(), 200);
            trackTipClick(info.getOrderId());
        }
    }

    private void enableTipClick() {
        tipClickEnabled = true;
    }

    /**
     * Does nothing unless this view's grandparent is a FrameLayout, because the tip is overlaid
     * there rather than inside this layout.
     */
    private void attachTip(OrderTipInfo info) {
        if (getParent().getParent() instanceof FrameLayout) {
            FrameLayout contentLayout = (FrameLayout) (FrameLayout) getParent().getParent();
            Rect indicator = new Rect();
            View childView = findViewById(R.id.order_pending_payment_pannel);
            childView.getHitRect(indicator);


            View view = (View) childView.getParent();
            Rect in = new Rect();
            view.getHitRect(in);

            Rect selfRect = new Rect();
            getHitRect(selfRect);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dp2px(getContext(), 60.5f));
            int margin = ScreenUtils.dp2px(getContext(), 16.5f);
            // Top margin puts the tip just under the payment panel: this view's top in the
            // FrameLayout, plus the panel's height, plus the panel row's top inside this view,
            // minus 3 dp of overlap. Example: 200 + 60 + 40 − 3 dp converted gives a tip starting
            // about 297 px down.
            lp.topMargin = selfRect.top + indicator.height() + in.top - ScreenUtils.dp2px(getContext(), 3);
            lp.rightMargin = margin;
            lp.leftMargin = margin;
            tipView.setLayoutParams(lp);

            contentLayout.addView(tipView);

            animateTipIn(tipView, info);
            trackTipExposure(info.getOrderId());
            // Looks three levels above the FrameLayout for a RecyclerView; only then is a scroll
            // listener installed.
            if (contentLayout.getParent().getParent().getParent() instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) contentLayout.getParent().getParent().getParent();
                if (tipScrollListener != null) {
                    recyclerView.removeOnScrollListener(tipScrollListener);
                }
                tipScrollListener = new RecyclerView.OnScrollListener(){
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Only the start of a user drag hides the tip; settling or idle states
                        // leave it alone.
                        if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                            if (tipView != null) {
                                removeCallbacks(hideTipRunnable);
                                tipView.clearAnimation();
                                if (tipView.getParent() != null) {
                                    animateTipOut(tipView);
                                }
                            }
                        }
                    }
                };
                recyclerView.addOnScrollListener(tipScrollListener);
            }
        }
    }

    /**
     * Scales the tip from 0.5 to 1.05 in 250 ms around its top-left corner, then to 1.0 in 170 ms
     * (0.68 × 250), so it overshoots slightly and settles.
     */
    private void animateTipIn(View tipView, OrderTipInfo info) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(tipView, "scaleX", 0.5f, 1.05f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(tipView, "scaleY", 0.5f, 1.05f);
        AnimatorSet inAnimator = new AnimatorSet();
        inAnimator.setDuration(250);
        inAnimator.play(animatorX).with(animatorY);
        inAnimator.start();
        tipView.setPivotX(0);
        tipView.setPivotY(0);
        inAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(tipView, "scaleX", 1.05f, 1.0f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(tipView, "scaleY", 1.05f, 1.0f);
                AnimatorSet outAnimator = new AnimatorSet();
                outAnimator.setDuration((long) (0.68 * 250));
                outAnimator.play(animatorX).with(animatorY);
                outAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Sets the tip's indicator icon, size and grey colour.
        VIcon vIcon = (VIcon) this.tipView.findViewById(R.id.indicator);
        vIcon.setIconData("&#xe739;");
        vIcon.setSize(12);
        vIcon.setColor(Color.parseColor("#999999"));
        // Creates the countdown step and runs it at once, so the first time value appears without
        // waiting a second.
        hideTipRunnable = () -> updateCountdown(info);
        hideTipRunnable.run();
    }

    /**
     * Shows the remaining time and schedules itself; after about six seconds of showing it
     * animates the tip out.
     */
    private void updateCountdown(OrderTipInfo info) {
        // Left time is treated as milliseconds and reduced by one second per step already run.
        long leftTimeMillis = info.getLeftTime() - countdownTicks * 1000;
        if (leftTimeMillis >= 0 && tipView != null) {
            // Example: 3723000 ms gives 3723 s, so hour 1, minute 2, second 3 and the text
            // "01:02:03"; 125000 ms gives "02:05" because a zero hour part is left out.
            long leftTime = leftTimeMillis / 1000;
            int hour = (int) (leftTime / 3600);
            int minuate = (int) ((leftTime / 60) % 60);
            int second = (int) (leftTime - hour * 3600 - minuate * 60);

            StringBuilder sb = new StringBuilder();

            if (hour > 0) {
                sb.append(hour >= 10 ? hour : ("0" + hour));
                sb.append(":");
            }
            if (minuate >= 0) {
                sb.append(minuate >= 10 ? minuate : ("0" + minuate));
                sb.append(":");
            }
            sb.append(second >= 10 ? second : ("0" + second));

            // The whole time string is coloured with a single foreground span.
            SpannableString string = new SpannableString(sb);
            string.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F53939")),
                    0, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // End text is set only when present, so an earlier value stays otherwise.
            if (info.getEndText() != null) {
                TextView endTextView = tipView.findViewById(R.id.order_end_tip_text);
                endTextView.setText(info.getEndText());
            }
            timeTipText.setText(string);
            // Steps with counts 0 to 5 each repost and increment; the step that finds a count of 6
            // hides the tip and resets the counter, so seven steps run over six seconds.
            if (countdownTicks > 5) {
                animateTipOut(tipView);
                countdownTicks = 0;
            } else {
                postDelayed(hideTipRunnable, 1000);
                countdownTicks++;
            }
        } else if (countdownTicks < 5) {
            // When the time has run out, the tip still stays until five steps' worth of seconds
            // have passed: with a count of 2 it is dismissed 3000 ms later.
            postDelayed(() -> dismissTip(), (5 - countdownTicks) * 1000);
        }
    }

    private void dismissTip() {
        animateTipOut(tipView);
    }

    /**
     * Shrinks to half size and fades out in 250 ms; when done, it detaches the tip and clears the
     * field so a later showTip builds a fresh one.
     */
    private void animateTipOut(View tipView) {
        if (tipView != null && this.tipView.getParent() != null) {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(tipView, "scaleX", 1, 0.5f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(tipView, "scaleY", 1, 0.5f);
            ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(tipView, "alpha", 1, 0f);
            AnimatorSet outAnimator = new AnimatorSet();
            outAnimator.setDuration(250);
            outAnimator.play(animatorX).with(animatorY).with(animatorY2);
            outAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The removal happens only if the tip still has a ViewGroup parent when the
                    // animation ends, so a tip already removed elsewhere is not touched again.
                    if (tipView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) tipView.getParent()).removeView(tipView);
                        MineOrderView.this.tipView = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            outAnimator.start();
        }
    }

    /**
     * Records an exposure of the tip with the order id under the current page name; a failing put
     * is printed and the event is still sent.
     */
    private void trackTipExposure(long orderId) {
        JSONObject param = new JSONObject();
        try {
            param.put("orderId", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WDUT.trackExposure(param, UTPageManager.getInstance().getCurrentPageName(), "unpaidOrderTip");
    }

    private void trackTipClick(long orderId) {
        JSONObject param = new JSONObject();
        try {
            param.put("orderId", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the click event with the same order-id payload used for exposure.
        WDUT.trackClickEvent("unpaidOrderTip", param, null);
    }


    /**
     * Chooses icon and label by the panel's id; the labels follow the same order as the index list
     * on openOrderList.
     */
    private void bindPanelIcon(View panelView) {
        WdImageView imageView = (WdImageView) panelView.findViewById(R.id.order_img);
        TextView textView = (TextView) panelView.findViewById(R.id.order_name_txt);
        int id = panelView.getId();
        if (id == R.id.order_pending_payment_pannel) {
            imageView.load(R.drawable.wdb_my_ic_pending_payment);
            textView.setText("待付款");
        }
        if (id == R.id.order_pending_shipped_pannel) {
            imageView.load(R.drawable.wdb_my_ic_pending_shipped);
            textView.setText("待发货");
        }
        if (id == R.id.order_pending_receiving_pannel) {
            imageView.load(R.drawable.wdb_my_ic_pending_receiving);
            textView.setText("待收货");
        }
        if (id == R.id.order_evaluate) {
            imageView.load(R.drawable.wdb_my_icon_evaluate);
            textView.setText("待评价");
        }
        if (id == R.id.order_refund) {
            imageView.load(R.drawable.wdb_my_icon_refund);
            textView.setText("退款中");
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch records its own click event and then opens the order list at the index
        // given for that status in openOrderList's comment.
        int id = v.getId();
        if (id == R.id.tv_all_order) {
            WDUT.commitClickEvent("me_order_all");
            openOrderList(0);
        } else if (id == R.id.order_pending_payment_pannel) {
            WDUT.commitClickEvent("me_order_dfk");
            openOrderList(1);
        } else if (id == R.id.order_pending_shipped_pannel) {
            WDUT.commitClickEvent("me_order_dfh");
            openOrderList(2);
        } else if (id == R.id.order_pending_receiving_pannel) {
            WDUT.commitClickEvent("me_order_dsh");
            openOrderList(3);
        } else if (id == R.id.order_evaluate) {
            WDUT.commitClickEvent("me_order_dpj");
            openOrderList(4);
        } else if (id == R.id.order_refund) {
            WDUT.commitClickEvent("me_order_dtk");
            openOrderList(5);
        }
    }

    /**
     * 0: 全部
     * 1: 待付款
     * 2: 待发货
     * 3: 待收货
     * 4: 待评价
     * 5: 退款/售后
     */
    public void openOrderList(int index) {
        // The index is passed to the route as a string.
        WDBRoute.orderList(getContext(), index + "");
    }

    /**
     * Redraws the panels, then either fills badges from the counts list or clears all five badges
     * when the list is empty; either way this view is made visible.
     */
    public void updateOrderCounts(MyInfoResponse myInfoResponse) {
        initOrderPanels();
        // A non-empty count list also triggers a fresh tip request.
        if (myInfoResponse.orderNum.size() > 0) {
            loadOrderTip();
            for (int i = 0; i < myInfoResponse.orderNum.size(); i++) {

                String type = myInfoResponse.orderNum.get(i).type;
                int num = myInfoResponse.orderNum.get(i).num;
                // First maps the numeric type code to a key, with unknown codes turned into an
                // empty key that matches no badge below.
                switch (type) {
                    case "1":
                        type = "dfk";
                        break;
                    case "2":
                        type = "dfh";
                        break;
                    case "3":
                        type = "dsh";
                        break;
                    case "4":
                        type = "dpj";
                        break;
                    case "5":
                        type = "refund";
                        break;
                    default:
                        type = "";
                        break;
                }
                // Panels whose type is absent from the list keep whatever badge they already had.
                switch (type) {
                    case "dfk":
                        // Counts above 99 are shown as "99+"; for example 150 becomes "99+" and 7
                        // stays "7".
                        setBadgeCount(findViewById(R.id.order_pending_payment_pannel), num > 99 ? "99+" : (num + ""));
                        break;
                    case "dfh":
                        setBadgeCount(findViewById(R.id.order_pending_shipped_pannel), num > 99 ? "99+" : (num + ""));
                        break;
                    case "dsh":
                        setBadgeCount(findViewById(R.id.order_pending_receiving_pannel), num > 99 ? "99+" : (num + ""));
                        break;
                    case "dpj":
                        setBadgeCount(findViewById(R.id.order_evaluate), num > 99 ? "99+" : (num + ""));
                        WdImageView orderEvaluat = findViewById(R.id.order_evaluate).findViewById(R.id.order_img);

                        if (num > 0) {
                            orderEvaluat.load(R.drawable.wdb_my_icon_evaluate);
                        } else {
                            orderEvaluat.load(R.drawable.wdb_my_icon_evaluate);
                        }
                        break;
                    case "refund":
                        setBadgeCount(findViewById(R.id.order_refund), num > 99 ? "99+" : (num + ""));
                        break;
                }
            }
        } else {
            // A null count hides each badge.
            setBadgeCount(findViewById(R.id.order_pending_payment_pannel), null);
            setBadgeCount(findViewById(R.id.order_pending_receiving_pannel), null);
            setBadgeCount(findViewById(R.id.order_pending_shipped_pannel), null);
            setBadgeCount(findViewById(R.id.order_evaluate), null);
            setBadgeCount(findViewById(R.id.order_refund), null);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Hides the badge for null, empty or "0"; visible text longer than two characters, such as
     * "99+", uses size 9, otherwise size 11.
     */
    private void setBadgeCount(View v, String count) {
        TextView countTxt = (TextView) v.findViewById(R.id.order_count_txt);
        countTxt.setText(count);
        countTxt.setVisibility(!TextUtils.isEmpty(count) && !"0".equals(count) ? View.VISIBLE : View.GONE);
        if (countTxt.getVisibility() == VISIBLE) {
            if (count.length() > 2) {
                countTxt.setTextSize(9);
            } else {
                countTxt.setTextSize(11);
            }
        }
    }
}
