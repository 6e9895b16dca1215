/** Stand-in for the maker's factory of recommend cards (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.util;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.common.recommend.holder.BaseRecommendViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.holder.StaggeredRecommendV1ViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the item kinds of a recommend answer (viewType: 0 product, 10006 filter entry, 10007 coupon
 * card) to list view types of their own, builds their cards and binds them.
 */
public class RecommendHolderFactory {

    public static final int ITEM_PRODUCT = 0;
    public static final int ITEM_FILTER = 10006;
    public static final int ITEM_COUPON_CARD = 10007;

    public static final TypeConvert DEFAULT_TYPE_CONVERT = new TypeConvert();

    public TypeConvert typeConvert = DEFAULT_TYPE_CONVERT;

    /** The items whose kind this factory knows, in their order. */
    public <T extends RecommendItemModel> List<T> filterUnknownItem(List<T> items) {
        List<T> known = new ArrayList<>();
        for (T item : items) {
            if (item.viewType == ITEM_PRODUCT || item.viewType == ITEM_FILTER || item.viewType == ITEM_COUPON_CARD) {
                known.add(item);
            }
        }
        return known;
    }

    public BaseViewHolder getViewHolder(int viewType, ViewGroup parent, LayoutInflater inflater, String source) {
        if (viewType == TypeConvert.TYPE_PRODUCT) {
            return new StaggeredRecommendV1ViewHolder(parent, inflater);
        }
        return new TextCardHolder(parent, viewType == TypeConvert.TYPE_FILTER);
    }

    public void setData(BaseRecommendViewHolder holder, RecommendItemModel item, boolean refresh) {
        holder.bind(item);
    }

    /** Item kinds to list view types, kept apart from the host list's own card types. */
    public static class TypeConvert {
        public static final int TYPE_PRODUCT = 1000;
        public static final int TYPE_FILTER = 1001;
        public static final int TYPE_COUPON_CARD = 1002;

        public boolean isRecommendConvertType(int viewType) {
            return viewType >= TYPE_PRODUCT && viewType <= TYPE_COUPON_CARD;
        }

        public int typeConvert(int itemViewType) {
            switch (itemViewType) {
                case ITEM_FILTER:
                    return TYPE_FILTER;
                case ITEM_COUPON_CARD:
                    return TYPE_COUPON_CARD;
                default:
                    return TYPE_PRODUCT;
            }
        }
    }

    /** The filter entry (its filter words) or the coupon card (its title), as one line of text. */
    static class TextCardHolder extends BaseRecommendViewHolder {
        private final boolean filter;

        TextCardHolder(ViewGroup parent, boolean filter) {
            super(new TextView(parent.getContext()));
            this.filter = filter;
            TextView text = (TextView) itemView;
            int padding = AppUtil.DensityUtil.dip2px(parent.getContext(), 10);
            text.setPadding(padding, padding, padding, padding);
            text.setBackgroundColor(Color.parseColor(filter ? "#F2F2F2" : "#FFF4E5"));
            text.setTextColor(Color.parseColor("#333333"));
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void bind(RecommendItemModel item) {
            if (filter) {
                ((TextView) itemView).setText("筛选：" + (item.filterList == null ? "" : String.join(" / ", item.filterList)));
            } else {
                ((TextView) itemView).setText(item.itemCouponCard == null ? "" : "领券：" + item.itemCouponCard.title);
            }
        }
    }
}
