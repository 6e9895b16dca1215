/*
 * Binds a staggered list of product cards. Guess-you-like items use view types from a recommend
 * holder factory, a red-envelope card shows coupon data, and all other types fall back to a
 * standard recommend holder. setCouponData stores the response, raises a one-shot flag and
 * redraws. The next bind of the red-envelope card then either loads the coupons into it or, when
 * there are none, removes that card.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.wdb.business.common.recommend.envelope.CouponResp;
import com.jalnelix.android.wdb.business.common.recommend.envelope.NewRedEnvelopeViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.holder.BaseRecommendViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.holder.StaggeredRecommendV1ViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendHolderFactory;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductCard;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.List;

public class ProductCardAdapter extends BaseQuickAdapter<ProductCard> {

    // 设置红包数据后，仅在下一次绑定红包卡片时加载
    private boolean showCoupon = false;
    /**
     * Latest coupon response. Null or an empty cash coupon list means the red-envelope card is
     * dropped.
     */
    private CouponResp couponResp;
    private View.OnClickListener clickListener;
    /**
     * Creates and binds the holders for converted recommend view types.
     */
    private RecommendHolderFactory holderFactory = new RecommendHolderFactory();

    /**
     * Forwards each bind to bindCard along with its position.
     */
    @Override
    protected void convert(BaseViewHolder holder, ProductCard data, int position) {
        bindCard(holder, (ProductCard) data, position);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Recommend types are bound by the factory from the item cast to RecommendItemModel. Other
     * holders are left as built, except the red-envelope card.
     */
    protected void bindCard(BaseViewHolder viewHolder, final ProductCard card, final int position) {
        if (viewHolder == null) {
            return;
        }
        if(RecommendHolderFactory.DEFAULT_TYPE_CONVERT.isRecommendConvertType(getDefItemViewType(position))) {
            holderFactory.setData((BaseRecommendViewHolder) (Object) viewHolder, (RecommendItemModel) mData.get(position), false);
        } else {
            if (card.getCardType() == ProductCard.TYPE_CARD_RED_ENVELOPE && showCoupon) {
                // 没有红包数据时移除红包卡片
                if (couponResp == null || CollectionUtil.isEmpty(couponResp.cashCouponDetailList)) {
                    // Removal is posted to run after the current bind pass instead of changing the
                    // list during binding. It uses the position captured at bind time.
                    viewHolder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            remove(position);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    ((NewRedEnvelopeViewHolder) viewHolder).load("mine", couponResp, clickListener);
                }
                // Cleared after either outcome, so later binds of the card neither reload nor
                // remove it until setCouponData is called again.
                showCoupon = false;
            }
        }
    }



    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // 推荐类型的Holder
        if(holderFactory.typeConvert.isRecommendConvertType(viewType)) {
            return holderFactory.getViewHolder(viewType, parent, LayoutInflater.from(parent.getContext()), "wd_mypage_glike");
        } else if (viewType != ProductCard.TYPE_CARD_RED_ENVELOPE) {
            // Any type that is neither a recommend type nor the red envelope gets the standard
            // staggered holder.
            return new StaggeredRecommendV1ViewHolder(parent, mLayoutInflater);
        } else {
            return new NewRedEnvelopeViewHolder(parent, mLayoutInflater);
        }
    }

    /**
     * No card spans the full width.
     */
    @Override protected boolean isFullSpan(int position) {
        return false;
    }

    @Override public int getDefItemViewType(int position) {
        // Guess cards are cast to RecommendItemModelV2 and their own viewType is converted. Every
        // other card uses its card type as its view type.
        if (mData.get(position).getCardType() == ProductCard.TYPE_CARD_GUESS) {
            RecommendItemModelV2 item = (RecommendItemModelV2) mData.get(position);
            return holderFactory.typeConvert.typeConvert(item.viewType);
        }
        return mData.get(position).getCardType();
    }

    /**
     * 初始化rv列表
     *
     * @param cards 商品卡片
     */
    public void setCards(List<? extends ProductCard> cards) {
        this.setNewData(cards);
    }

    /**
     * 追加商品
     *
     * @param cards 追加的商品卡片
     */
    public void appendCards(List<? extends ProductCard> cards) {
        this.addData(cards);
    }

    public void setCouponData(CouponResp resp) {
        // The flag is raised before the redraw so the rebind picks up the new data.
        showCoupon = true;
        this.couponResp = resp;
        notifyDataSetChanged();
    }
}
