/*
 * A follow/unfollow button for a shop that switches its own look between the two states. bind
 * supplies the shop, the current state and a listener, and must run first because a click with no
 * shop info is ignored. A click passes a login check whose handler reruns collectShop later; an
 * unfollowed shop is then followed directly, while a followed one asks for confirmation in a list
 * dialog before cancelSyveVan is sent. The requesting flag blocks a second request while one is
 * outstanding, and each completed change is reported to the state listener.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.group.collect.SyveVanControlCenter;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.RecommendShopResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopAction;
import com.jalnelix.android.wdb.my.thor.request.AdParam;
import com.jalnelix.android.wdb.my.ui.widget.ListDialog;
import com.jalnelix.android.wdb.my.ui.widget.OnViewClickListener;
import com.jalnelix.android.wdb.my.util.LoginJumpUtil;

import java.util.ArrayList;
import java.util.List;

public class CareButton extends AppCompatTextView {
    private String collectedText;
    private String collectText;
    private int paddingRight;
    private DynamicMessageCollectBtn.SyveVanParams shopInfo;
    private boolean collected;
    /**
     * Chooses the collected look: true shows collectedText on the selected background, false
     * clears text, background and right padding.
     */
    private boolean normalState;
    private boolean cancelToast;
    /**
     * drawablePadding and paddingRight are captured from the layout so that showUncollectedState
     * can restore them after the collected look zeroed them.
     */
    private int drawablePadding;
    private Context context;
    /**
     * Set once a follow or unfollow request is dispatched and cleared in each callback; while set,
     * a click returns before any request or dialog.
     */
    private boolean requesting = false;
    private DynamicMessageCollectBtn.CollectStateListener stateListener;
    RecommendShopResponse.ShopItemListBean shopItem;
    public CareButton(Context context) {
        super(context);
        initView(context, null);
    }

    public CareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read only when attrs is given; the one-argument constructor leaves both
        // texts null, normalState and cancelToast false and the saved paddings 0.
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, com.fenvolin.qualator.buyer.R.styleable.DynamicCollectBtnStyle);
            if (t.hasValue(com.fenvolin.qualator.buyer.R.styleable.DynamicCollectBtnStyle_collect_text)) {
                collectText = t.getString(com.fenvolin.qualator.buyer.R.styleable.DynamicCollectBtnStyle_collect_text);
            } else {
                collectText = getResources().getString(R.string.wdb_my_dymanic_collect_shop);
            }
            if (t.hasValue(com.fenvolin.qualator.buyer.R.styleable.DynamicCollectBtnStyle_collected_text)) {
                collectedText = t.getString(com.fenvolin.qualator.buyer.R.styleable.DynamicCollectBtnStyle_collected_text);
            } else {
                collectedText = getResources().getString(R.string.wdb_my_collected);
            }
            normalState = t.getBoolean(com.fenvolin.qualator.buyer.R.styleable.DynamicCollectBtnStyle_collect_normal_state, true);
            cancelToast = t.getBoolean(com.fenvolin.qualator.buyer.R.styleable.DynamicCollectBtnStyle_cancel_collect_toast, false);
            drawablePadding = getCompoundDrawablePadding();
            paddingRight = getPaddingRight();
            t.recycle();
        }
        // Fixes the text size at 12sp, overriding any size from the layout.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onClicked();
            }
        });
        this.context = context;
        this.requesting = false;
    }

    private void onClicked() {
        // When checkLogin returns false the click stops here, and handler later runs collectShop
        // directly instead of onClicked.
        if(!LoginJumpUtil.checkLogin(context, handler)){
            return;
        }
        collectShop();
    }

    private void collectShop() {
        if (shopInfo == null) {
            return;
        }
        if (requesting) {
            return;
        }
        if (!collected) {
            UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
            request.shopId = shopInfo.shopId;
            if (!TextUtils.isEmpty(shopInfo.adsk)) {
                request.adsk = shopInfo.adsk;
            }
            if (!TextUtils.isEmpty(shopInfo.actionId)) {
                request.actionId = shopInfo.actionId;
            }

            SyveVanControlCenter.getInstance().collectShop(request, new ThorCallback<MoveClassifyResponse>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, MoveClassifyResponse result) {
                    // Either flag means the shop is now followed; a response with neither leaves
                    // state and look unchanged but still clears requesting.
                    if (result != null && (result.hasCollect || result.success)) {
                        showCollectedState();
                        collected = true;
                        if (stateListener != null) {
                            stateListener.onCollectChanged(collected);
                        }
                    }
                    requesting = false;
                }

                @Override
                public void onFailure(ThorException exception) {
                    requesting = false;
                    ToastManager.appDefaultToast(Globals.getApplication(), exception);
                }
            });

            // The ad report is sent right after dispatch, before the outcome is known, and only
            // when bind supplied a shop item; reportAdDeduct also requires a non-empty adsk.
            requesting = true;
            if(shopItem != null){
                reportAdDeduct(shopItem);
            }
        } else {
            showCancelDialog();
        }
    }

    private void showCancelDialog() {
        final List<ShopAction> shopActions = new ArrayList<>();
        // The action typed ACTION_CANCLE only dismisses the dialog; any other type dismisses it
        // and starts the unfollow.
        shopActions.add(new ShopAction("取消关注", ShopAction.ACTION_SHOW));
        shopActions.add(new ShopAction("", ShopAction.ACTION_CANCLE));
        final ListDialog dialog = new ListDialog();
        dialog.setActions(shopActions);
        // The view's context must be a FragmentActivity, since its fragment manager hosts the
        // dialog.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "listDialog");
        dialog.setListener(new ListDialog.ListDialogListener() {
            @Override
            public void onItemClick(ShopAction shopAction, int position) {
                if (shopAction.type == ShopAction.ACTION_CANCLE) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    cancelCollect();
                }
            }
        });
    }

    private void cancelCollect() {
        // Relies on shopInfo, which collectShop has already checked before reaching the dialog.
        SyveVanControlCenter.getInstance().cancelSyveVan(shopInfo.shopId, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse result) {
                // Any success switches to the unfollowed look and state whatever result holds; the
                // toast also needs cancelToast and result.success.
                showUncollectedState();
                collected = false;
                if (stateListener != null) {
                    stateListener.onCollectChanged(collected);
                }
                if (cancelToast && result != null && result.success) {
                    showToast(context, R.string.wdb_my_uncollect_success);
                }
                requesting = false;
            }

            @Override
            public void onFailure(ThorException exception) {
                requesting = false;
                ToastManager.appDefaultToast(Globals.getApplication(), exception);
            }
        });
        requesting = true;
    }

    public void showToast(Context context, int resId) {
        ToastManager.appDefaultToast(context, resId);
    }

    /**
     * Used by bind and after a successful follow; the normalState branch leaves the compound
     * drawable padding as it was.
     */
    public void showCollectedState() {
        if (normalState) {
            setText(collectedText);
			setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_my_feed_collect_bg_selector));
			setSelected(true);
            setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
        } else {
            setText("");
            setCompoundDrawablePadding(0);
            setBackgroundDrawable(null);
            setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
        }
    }

    /**
     * Restores the unselected background, collectText, the saved drawable padding and right
     * padding, undoing either collected look.
     */
    public void showUncollectedState() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_my_feed_collect_bg_selector));
        setSelected(false);
        setText(collectText);
        setCompoundDrawablePadding(drawablePadding);
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
    }


    /**
     * Only sets the state and look; it neither notifies the listener nor sends a request. shopItem
     * is kept for the ad report on the next follow.
     */
    public void bind(DynamicMessageCollectBtn.CollectStateListener listener, boolean collected, DynamicMessageCollectBtn.SyveVanParams info, RecommendShopResponse.ShopItemListBean shopItemListBean) {
        this.collected = collected;
        this.stateListener = listener;
        this.shopInfo = info;

        if (!collected) {
            showUncollectedState();
        } else {
            showCollectedState();
        }
        this.shopItem = shopItemListBean;
    }

    private void reportAdDeduct(RecommendShopResponse.ShopItemListBean shopItem) {
        if (!TextUtils.isEmpty(shopItem.adsk)) {
            AdParam param = new AdParam();
            param.biz = "app";
            param.shopId = shopItem.shopId;
            if (!TextUtils.isEmpty(shopItem.adsk)) {
                param.adsk = shopItem.adsk;
            }
            param.targetType = "SHOP";
            param.targetId = shopItem.shopId;
            param.action = "FOLLOW";
            ThorManager.getInstance().getService(AresService.class).searchCartCpcDeduct(param);
        }
    }
    // resumes the collect action once login has completed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message reruns collectShop, which rechecks shopInfo and requesting; the Handler
            // is bound to the looper of the thread that creates the view.
            collectShop();
        }
    };
}
