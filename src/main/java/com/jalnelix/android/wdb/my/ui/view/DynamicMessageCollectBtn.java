/*
 * A text button that collects or uncollects a shop through SyveVanControlCenter and switches
 * between a collected look and an uncollected look. bindShop must be called first to supply the
 * shop parameters, the initial state and the listener; until then clicks do nothing. A click first
 * checks login, then toggleCollect sends a collect or cancel request. The requesting flag makes
 * repeat taps during a request do nothing. Successful responses update the view and the collected
 * flag and notify the listener. When normalState is false, the collected state shows only a cancel
 * icon, and tapping it opens a confirmation popup placed above or below the button while the
 * window is dimmed.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.R.styleable;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.group.collect.SyveVanControlCenter;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.ui.widget.OnViewClickListener;
import com.jalnelix.android.wdb.my.util.LoginJumpUtil;

/**
 * Description 收藏按钮
 */
public class DynamicMessageCollectBtn extends AppCompatTextView {
    //未收藏时显示的文字
    private String collectText;
    //已收藏时显示的文字
    private String collectedText;
    //已收藏时是否始终显示已收藏文字和背景，否则未点击时显示取消收藏的叉
    private boolean normalState;
    //取消收藏成功时是否提示
    private boolean toastOnCancel;
    //是否点击过
    private boolean pressed;
    //是否已收藏
    private boolean collected;

    /**
     * These hold the padding values from the layout, so that the icon-only collected state can set
     * them to zero and the other states can restore them. They are captured only when attrs is
     * non-null; otherwise they stay 0.
     */
    private int drawablePadding;
    private int paddingRight;

    //请求中
    private boolean requesting = false;
    //登录检查用的handler，回调时继续收藏
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toggleCollect();
        }
    };

    /**
     * shopParams stays null until bindShop is called, and toggleCollect does nothing while it is
     * null.
     */
    private SyveVanParams shopParams;

    private PopupWindow cancelPopup;

    private Context context;
    //收藏状态监听器
    private CollectStateListener stateListener;

    public DynamicMessageCollectBtn(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DynamicMessageCollectBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Without attrs, both texts stay null and normalState is false, unlike the XML default
            // of true, so the collected state starts as the icon-only look.
            TypedArray a = context.obtainStyledAttributes(attrs, styleable.DynamicCollectBtnStyle);
            if (a.hasValue(styleable.DynamicCollectBtnStyle_collect_text)) {
                collectText = a.getString(styleable.DynamicCollectBtnStyle_collect_text);
            } else {
                collectText = getResources().getString(R.string.wdb_my_dymanic_collect_shop);
            }
            if (a.hasValue(styleable.DynamicCollectBtnStyle_collected_text)) {
                collectedText = a.getString(styleable.DynamicCollectBtnStyle_collected_text);
            } else {
                collectedText = getResources().getString(R.string.wdb_my_collected);
            }
            normalState = a.getBoolean(styleable.DynamicCollectBtnStyle_collect_normal_state, true);
            toastOnCancel = a.getBoolean(styleable.DynamicCollectBtnStyle_cancel_collect_toast, false);
            drawablePadding = getCompoundDrawablePadding();
            paddingRight = getPaddingRight();
            a.recycle();
        }
        // This runs after the superclass has applied any XML text size, so 12sp always replaces
        // it.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The pressed flag is set before the request, so a successful collect started by a
                // tap shows the full collected text even when normalState is false.
                pressed = true;
                onCollectClick();
            }

        });
        this.context = context;
        this.pressed = false;
        this.requesting = false;

    }

    private void onCollectClick() {
        if (!LoginJumpUtil.checkLogin(context, handler)) {
            return;
        }
        toggleCollect();
    }

    /**
     * 收藏或取消收藏
     */
    private void toggleCollect() {
        if (shopParams == null) {
            return;
        }
        if (requesting) {
            return;
        }
        // 调用收藏和取消收藏
        if (!collected) {
            UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
            request.shopId = shopParams.shopId;
            if (!TextUtils.isEmpty(shopParams.adsk)) {
                request.adsk = shopParams.adsk;
            }
            if (!TextUtils.isEmpty(shopParams.actionId)) {
                request.actionId = shopParams.actionId;
            }

            SyveVanControlCenter.getInstance().collectShop(request, new ThorCallback<MoveClassifyResponse>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, MoveClassifyResponse moveClassifyResponse) {
                    onCollectResponse(thorStatus, moveClassifyResponse);
                }

                public void onCollectResponse(ThorStatus thorStatus, MoveClassifyResponse moveClassifyResponse) {
                    // A response counts as collected if it reports either hasCollect or success. A
                    // null response, or one with neither flag, leaves the state unchanged but
                    // still clears requesting.
                    if (moveClassifyResponse != null && (moveClassifyResponse.hasCollect || moveClassifyResponse.success)) {
                        updateCollectedView();
                        collected = true;
                        if (stateListener != null) {
                            stateListener.onCollectChanged(collected);
                        }
                    }
                    requesting = false;
                }

                @Override
                public void onFailure(ThorException e) {
                    requesting = false;
                }
            });

            // This marks the request as in flight, and both callbacks clear the mark.
            requesting = true;
        } else {
            // Empty text means the button is in the icon-only collected state, so the user
            // confirms through the popup. Otherwise the cancel request is sent at once.
            if (!normalState && TextUtils.isEmpty(getText())) {
                showCancelPopup(this);
            } else {
                cancelCollect();
            }
        }
    }

    private void cancelCollect() {
        // This method does not check requesting or shopParams itself. The direct path gets those
        // checks in toggleCollect; the popup path calls it straight from a click.
        SyveVanControlCenter.getInstance().cancelSyveVan(shopParams.shopId, new ThorCallback<SimpleResponse>() {

            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse o) {
                onCancelResponse(thorStatus, o);
            }

            public void onCancelResponse(ThorStatus thorStatus, SimpleResponse o) {
                // Any onSuccess callback switches the view back to uncollected and notifies the
                // listener. The o.success flag only decides whether the toast is shown.
                updateUncollectedView();
                collected = false;
                if (stateListener != null) {
                    stateListener.onCollectChanged(collected);
                }
                if (toastOnCancel && o != null && o.success) {
                    showToast(context, R.string.wdb_my_uncollect_success);
                }
                requesting = false;

            }

            @Override
            public void onFailure(ThorException e) {
                requesting = false;
                // A failed cancel shows the error as a toast. A failed collect only clears
                // requesting.
                ToastManager.appDefaultToast(Globals.getApplication(), e);
            }
        });
        requesting = true;
    }

    public void showToast(Context context, int resId) {
        ToastManager.appDefaultToast(context, resId);
    }


    /**
     * The full text and background are shown when normalState is true or after a tap. Otherwise
     * the text is cleared and only the right-side cancel icon remains, with no padding.
     * toggleCollect relies on that empty text to open the popup.
     */
    public void updateCollectedView() {
        if (normalState || pressed) {
            setText(collectedText);
            setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_my_feed_collect_bg_selector));
            setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wdb_my_feed_collect_shop_btn_bg), null, null, null);
            setSelected(true);
            setCompoundDrawablePadding(drawablePadding);
            setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
        } else {
            setText("");
            setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.wdb_my_cancel_img), null);
            setCompoundDrawablePadding(0);
            setBackgroundDrawable(null);
            setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
        }
    }


    /**
     * The uncollected look is the same in every mode. It restores the drawable padding and right
     * padding saved from the layout.
     */
    public void updateUncollectedView() {

        setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_my_feed_collect_bg_selector));
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wdb_my_feed_collect_shop_btn_bg), null, null, null);
        setSelected(false);
        setCompoundDrawablePadding(drawablePadding);
        setText(collectText);
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());

    }


    /**
     * The popup and its content view are created on first use and then reused. Its background,
     * focus and listeners are applied again each time it is shown.
     */
    private void showCancelPopup(View v) {
        View contentView;
        if (cancelPopup == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = mLayoutInflater.inflate(R.layout.wdb_my_cancel_collect_layout, null);
            cancelPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            contentView = cancelPopup.getContentView();
        }
        View rootView = contentView.findViewById(R.id.root_view);
        setWindowAlpha(0.5f);
        cancelPopup.setBackgroundDrawable(new BitmapDrawable());
        cancelPopup.setFocusable(true);
        cancelPopup.setOutsideTouchable(true);
        // 根据屏幕尺寸和取消收藏控件在屏幕上的位置，调整弹出框的展示位置
        int popupHeight = (int) getResources().getDimension(R.dimen.wdb_my_attention_cancel_collect_height);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int screenHeight = AppUtil.getScreenHeight(context);
        // location[1] is the button's top on screen. Example: with a 2000 px screen and the button
        // at y 1400, which is past 1000, the popup is placed above at 1400 - popupHeight, using
        // the upward background and bottom padding. Otherwise it drops down below the button.
        if (location[1] > screenHeight / 2) {
            rootView.setBackgroundResource(R.drawable.wdb_my_cancel_collect_bg_up);
            rootView.setPadding(0, 0, 0, AppUtil.DensityUtil.dip2px(context, 6));
            cancelPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);
        } else {
            rootView.setBackgroundResource(R.drawable.wdb_my_cancel_collect_bg_down);
            rootView.setPadding(0, AppUtil.DensityUtil.dip2px(context, 6), 0, 0);
            cancelPopup.showAsDropDown(v, 0, 0);
        }

        cancelPopup.setAnimationStyle(R.style.wdb_my_PopupAnimationPreview);

        // A tap anywhere on the popup's content dismisses it, restores the window and sends the
        // cancel request.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopup.dismiss();
                setWindowAlpha(1.0f);
                cancelCollect();
            }
        });

        // This covers dismissals by an outside touch or the back key, which also have to restore
        // the window alpha.
        cancelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setWindowAlpha(float bgAlpha) {
        // Only an Activity context has a window to change; for any other context this does
        // nothing. An alpha of exactly 1 clears FLAG_DIM_BEHIND, and any other value sets it.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = bgAlpha;
            if (bgAlpha == 1) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setAttributes(lp);
        }
    }

    /**
     * 绑定店铺信息
     */
    public void bindShop(CollectStateListener collectStateListener, boolean collected, SyveVanParams syveVanParams) {
        // pressed is reset so that a rebound, reused button starts in its resting look. The look
        // is then chosen from the given collected state.
        this.collected = collected;
        this.stateListener = collectStateListener;
        this.shopParams = syveVanParams;
        this.pressed = false;

        if (!collected) {
            updateUncollectedView();
        } else {
            updateCollectedView();
        }
    }

    /**
     * 收藏店铺参数
     */
    public static class SyveVanParams {
        public String shopId;
        public int sourceType;
        public String adsk;
        public String actionId;

        /**
         * Only shopId is required. adsk and actionId can be set afterwards and are sent only when
         * non-empty.
         */
        public SyveVanParams(String shopId) {
            this.shopId = shopId;
            this.sourceType = 0;
        }
    }

    /**
     * This is called with the new state after a successful collect response, or after any cancel
     * success callback. It is not called on failure.
     */
    public interface CollectStateListener {
        void onCollectChanged(boolean aCollected);
    }
}
