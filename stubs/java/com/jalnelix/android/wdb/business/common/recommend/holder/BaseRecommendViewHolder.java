/** Stand-in for the maker's base holder of recommend cards (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.holder;

import android.view.View;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/** A card of the recommend list that shows one item. */
public abstract class BaseRecommendViewHolder extends BaseViewHolder {

    public BaseRecommendViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(RecommendItemModel item);
}
