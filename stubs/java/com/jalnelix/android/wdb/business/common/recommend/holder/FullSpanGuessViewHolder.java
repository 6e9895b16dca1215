/** Stand-in for the maker's full-width guess-you-like card (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;

/** The item card of a guess-you-like row that takes the list's whole width; a tap opens the item. */
public class FullSpanGuessViewHolder extends StaggeredRecommendV1ViewHolder {

    public FullSpanGuessViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(parent, inflater);
    }

    public void bindGuessItem(RecommendItemModel item, int position) {
        bind(item);
    }
}
