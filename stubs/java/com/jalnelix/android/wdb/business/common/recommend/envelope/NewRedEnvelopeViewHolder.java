/** Stand-in for the maker's red-envelope card of the recommend list (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.envelope;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * A card listing the user's usable cash coupons: load(scene, click, listener) fetches them,
 * load(scene, coupons, click) shows them; a tap on the card goes to the click listener.
 */
public class NewRedEnvelopeViewHolder extends BaseViewHolder {

    private final TextView titleView;
    private final TextView couponsView;

    public NewRedEnvelopeViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(new LinearLayout(parent.getContext()));
        LinearLayout card = (LinearLayout) itemView;
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtil.DensityUtil.dip2px(parent.getContext(), 10);
        card.setPadding(padding, padding, padding, padding);
        card.setBackgroundColor(Color.parseColor("#FFE9E6"));
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(parent.getContext());
        titleView.setTextColor(Color.parseColor("#E02020"));
        titleView.setTextSize(15);
        couponsView = new TextView(parent.getContext());
        couponsView.setTextColor(Color.parseColor("#333333"));
        card.addView(titleView);
        card.addView(couponsView);
    }

    /** Fetches the coupons of the scene; the listener gets them, or null when the request fails. */
    public void load(String scene, View.OnClickListener clickListener, final RequestListener listener) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("scene", scene);
        ThorManager.getInstance().getService(EnvelopeService.class).cashCoupons(params, new ThorCallback<CouponResp>() {
            @Override
            public void onSuccess(ThorStatus status, CouponResp result) {
                if (listener != null) {
                    listener.onResponse(result);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                if (listener != null) {
                    listener.onResponse(null);
                }
            }
        });
    }

    /** Shows the coupons on the card. */
    public void load(String scene, CouponResp coupons, View.OnClickListener clickListener) {
        int count = coupons == null || coupons.cashCouponDetailList == null ? 0 : coupons.cashCouponDetailList.size();
        titleView.setText("你有" + count + "个红包可用");
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < count; i++) {
            CouponResp.CashCouponDetail detail = coupons.cashCouponDetailList.get(i);
            lines.append(i == 0 ? "" : "\n").append(detail.shopName).append("  满")
                    .append(yuan(detail.full)).append("减").append(yuan(detail.reduce));
        }
        couponsView.setText(lines);
        itemView.setOnClickListener(clickListener);
    }

    private static String yuan(long cents) {
        return cents % 100 == 0 ? String.valueOf(cents / 100) : String.valueOf(cents / 100.0);
    }
}
