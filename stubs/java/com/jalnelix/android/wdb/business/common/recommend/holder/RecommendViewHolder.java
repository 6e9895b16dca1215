/** Stand-in for the maker's recommended-item card of mixed lists (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;

/** The two-column item card, filled by setData. */
public class RecommendViewHolder extends StaggeredRecommendV1ViewHolder {

    public RecommendViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(parent, inflater);
    }

    public void setData(RecommendItemModel item) {
        bind(item);
    }
}
