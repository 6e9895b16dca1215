/*
 * Shows this module's guess-you-like models in a pull-to-refresh list. The view type is read from
 * each model: type 1 rows take the whole width with a static title layout, and every other type
 * gets a product holder from the shared RecommendHolderFactory. Binding copies each model into the
 * shared module's RecommendItemModel, the form that factory fills its cards from.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.view.ViewGroup;

import com.jalnelix.android.wdb.business.common.recommend.holder.BaseRecommendViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendHolderFactory;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * Guess-you-like grid: view type 1 is the title row across the whole width, view type 2 a
 * recommended item shown with the recommend product card of the "My" page.
 */
public class GuessYouLikeAdapter extends BaseQuickAdapter<RecommendItemModel> {

    /**
     * One factory per adapter that both creates the product holders and binds them, so the same
     * instance serves both steps.
     */
    private final RecommendHolderFactory holderFactory = new RecommendHolderFactory();

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getViewType();
    }

    @Override
    protected boolean isFullSpan(int position) {
        return getDefItemViewType(position) == 1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new BaseViewHolder(getItemView(R.layout.wdb_my_view_guess_title, parent));
        }
        return holderFactory.getViewHolder(RecommendHolderFactory.TypeConvert.TYPE_PRODUCT, parent,
                mLayoutInflater, "wd_mypage_glike");
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendItemModel item, int position) {
        // The title row's plain BaseViewHolder is skipped here, so title rows receive no data.
        if (!(holder instanceof BaseRecommendViewHolder)) {
            return;
        }
        // Two classes share the name RecommendItemModel, so the shared-module one is written out
        // in full.
        com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel card =
                new com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel();
        card.itemId = item.getItemId();
        card.itemName = item.itemName;
        card.itemMainPic = item.itemMainPic;
        card.price = item.price;
        card.sellerId = item.getSellerId();
        card.spoor = item.getSpoor();
        card.adsk = item.adsk;
        holderFactory.setData((BaseRecommendViewHolder) holder, card, false);
    }
}
