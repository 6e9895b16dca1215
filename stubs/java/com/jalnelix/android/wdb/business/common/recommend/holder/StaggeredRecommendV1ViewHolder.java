/** Stand-in for the maker's two-column product card of the recommend list (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.recommend.message.CommodityNegativeEvent;
import com.jalnelix.android.wdb.business.common.recommend.message.CouponCardUpdateEvent;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Picture, name and price of an item. A tap opens the item (and, when the item has a coupon card,
 * posts it to be shown after the item); a long press marks the item as not interesting.
 */
public class StaggeredRecommendV1ViewHolder extends BaseRecommendViewHolder {

    /** Limits of the "similar items" hint, in ms, from the latest recommend answer. */
    public static long showSimilarRecommendLimitTime;
    public static long showSimilarRecommendMaxLimitTime;

    private final WdImageView pictureView;
    private final TextView nameView;
    private final TextView priceView;
    private RecommendItemModel item;

    public StaggeredRecommendV1ViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(new LinearLayout(parent.getContext()));
        Context context = parent.getContext();
        LinearLayout card = (LinearLayout) itemView;
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pictureView = new WdImageView(context);
        card.addView(pictureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(context, 150)));
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#222222"));
        nameView.setMaxLines(2);
        priceView = new TextView(context);
        priceView.setTextColor(Color.parseColor("#E02020"));
        int padding = AppUtil.DensityUtil.dip2px(context, 6);
        nameView.setPadding(padding, padding, padding, 0);
        priceView.setPadding(padding, 0, padding, padding);
        card.addView(nameView);
        card.addView(priceView);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v.getContext());
            }
        });
        card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CommodityNegativeEvent event = new CommodityNegativeEvent();
                event.activityString = v.getContext().toString();
                event.itemId = item == null ? null : item.itemId;
                WDMessager.getInstance().post(CommodityNegativeEvent.ROUTE, event);
                return true;
            }
        });
    }

    @Override
    public void bind(RecommendItemModel item) {
        this.item = item;
        pictureView.load(item.itemMainPic);
        nameView.setText(item.itemName);
        priceView.setText(item.price == null ? "" : "¥" + item.price);
    }

    private void onItemClick(Context context) {
        if (item == null) {
            return;
        }
        if (item.itemCouponCard != null && context instanceof Activity) {
            CouponCardUpdateEvent event = new CouponCardUpdateEvent();
            event.activityRef = new WeakReference<>(context);
            event.recommendItemClicked = item;
            event.itemCouponCard = item.itemCouponCard;
            WDMessager.getInstance().post(CouponCardUpdateEvent.ROUTE, event);
            // Shown once: a later tap only opens the item.
            item.itemCouponCard = null;
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("itemId", item.itemId);
        params.put("spoor", item.spoor);
        WDBRoute.goodsDetail(context, params);
    }
}
