/*
 * Shows a list of shop rows mixed with three kinds of special row, chosen by each bean's type: 100
 * or more is a load-more row, 99 a tip header, 98 a block of promoted items, and any other value a
 * shop row handled by SyveVanHolder. getDefItemViewType feeds both onCreateDefViewHolder and
 * bindItem, which branch on the same thresholds, so the two must be changed together. Alongside
 * the list it keeps shopIdMap, an index from shopId to bean that setNewData rebuilds, addData
 * extends and clearData empties, and that removeShop and getShopById read. recommendMode and the
 * listener decide what the load-more row shows and which callback a tap on it fires.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.ui.view.CollectCpcItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.syvevan.SyveVanHolder;

public class CollectShopAdapter extends BaseQuickAdapter<WeiSyveVanItemBean> {
    /**
     * Fixed at construction; it picks the tip text, hides the "查看更多" label and sends load-more
     * callbacks to onCollectShopSuggest instead of onViewMore.
     */
    private boolean recommendMode;
    private boolean hasMoreData;//查看更多的数据依据， 原样传给上一级

    /**
     * Holds only items with a non-empty shopId; if two items share a shopId, the later one
     * replaces the earlier in the map while both stay in the list.
     */
    private Map<String, WeiSyveVanItemBean> shopIdMap = new HashMap<>();
    private CollectShopListener listener;

    @Override
    protected void convert(BaseViewHolder holder, WeiSyveVanItemBean item, int position) {
        bindItem(holder, (WeiSyveVanItemBean) item, position);
    }

    public CollectShopAdapter(boolean isRecommendMode) {
        this.recommendMode = isRecommendMode;
    }

    public void setListener(CollectShopListener listener) {
        this.listener = listener;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The bean's own type field is the view type, so every bean in mData must carry one of the
        // values the two branching methods expect.
        WeiSyveVanItemBean model = mData.get(position);
        return model.type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The >= 100 test comes first, so any type from 100 up is a load-more row; 99 and 98 must
        // match exactly, and every other value, including 0 and negatives, becomes a shop row.
        if (viewType >= 100) {
            return new LoadMoreViewHolder(getItemView(R.layout.wdb_my_load_more, parent));
        } else if (viewType == 99) {
            return new TipViewHolder(getItemView(R.layout.wdb_my_shop_collect_tip_item_layout, parent));
        } else if (viewType == 98) {
            return new CpcViewHolder(getItemView(R.layout.wdb_my_shop_collect_cpc_view, parent));
        } else {
            // The listener reference is handed over at creation, so shop rows created before
            // setListener is called keep the earlier value.
            return new SyveVanHolder(mLayoutInflater, parent, recommendMode, listener);
        }
    }

    protected void bindItem(BaseViewHolder holder, WeiSyveVanItemBean data, int position) {
        // The type is worked out again from the position rather than read from the holder, which
        // assumes the data has not changed since the holder was created for that position.
        int viewType = getDefItemViewType(position);
        if (viewType >= 100) {
            bindLoadMore(holder);
        } else if (viewType == 99) {
            bindTip(holder);
        } else if (viewType == 98) {
            bindCpc(holder, data, position);
        } else {
            ((SyveVanHolder) holder).bind(data, position);
        }
    }


    private void bindTip(BaseViewHolder holder) {
        TipViewHolder viewHolder = (TipViewHolder) holder;
        if (recommendMode) {
            viewHolder.tipText.setText("根据店集中店铺为你推荐");
        } else {
            viewHolder.tipText.setText("喜欢这些店铺的人也喜欢");
        }
    }

    private void bindLoadMore(BaseViewHolder holder) {
        LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
        if (recommendMode) {
            viewHolder.moreText.setVisibility(View.GONE);
            if (listener != null) {
                //延后到下一轮消息循环再回调
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCollectShopSuggest(hasMoreData);
                    }
                });
            }
        } else {
            viewHolder.moreText.setVisibility(View.VISIBLE);
            viewHolder.moreText.setText("查看更多");
        }
        // The click handler is replaced on every bind; in recommend mode a tap fires
        // onCollectShopSuggest again, on top of the call already posted during binding.
        viewHolder.moreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!recommendMode) {
                        WDUT.commitClickEvent("likeshop_viewmore");
                        listener.onViewMore();
                    } else {
                        WDUT.commitClickEvent("collect_shop_sug");
                        listener.onCollectShopSuggest(hasMoreData);
                    }
                }
            }
        });
    }

    private void bindCpc(BaseViewHolder holder, WeiSyveVanItemBean data, int position) {
        CpcViewHolder viewHolder = (CpcViewHolder) holder;
        // When the promoted-item data is missing, the whole block, title included, is hidden so a
        // recycled row shows nothing stale.
        if (data != null && data.cpcItems != null && data.cpcItems.itemInfos != null) {
            viewHolder.cpcItemOne.setVisibility(View.VISIBLE);
            //标题
            viewHolder.cpcTitle.setVisibility(View.VISIBLE);
            viewHolder.cpcItemOne.bindItems(data.cpcItems.itemInfos, 0, position);
            // The second row is filled only when the list holds exactly 6 entries; with any other
            // size, for example 3 or 5, only the first row is shown.
            if (data.cpcItems.itemInfos.size() == 6) {
                viewHolder.cpcItemTwo.bindItems(data.cpcItems.itemInfos, 1, position);
                viewHolder.cpcItemTwo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cpcItemTwo.setVisibility(View.GONE);
            }
            viewHolder.cpcTitle.setText("喜欢“" + data.cpcItems.groupName + "”的人正在买");
        } else {
            viewHolder.cpcItemOne.setVisibility(View.GONE);
            viewHolder.cpcItemTwo.setVisibility(View.GONE);
            viewHolder.cpcTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the list position the shop held before it was removed, or -1 when shopId is empty,
     * not indexed, or indexed to an item whose type is not 0. The map entry is dropped even in
     * that last case. Nothing is notified here, so the caller must use the returned index to
     * update the view.
     */
    public int removeShop(String shopId) {
        int index = -1;
        if (!TextUtils.isEmpty(shopId)) {
            WeiSyveVanItemBean shop = shopIdMap.remove(shopId);
            if (shop != null && shop.type == 0) {
                // indexOf and remove both go through the bean's equals, so they act on the first
                // list item equal to the indexed one.
                index = getData().indexOf(shop);
                getData().remove(shop);
            }
        }
        return index;
    }

    public WeiSyveVanItemBean getShopById(String shopId) {
        return shopIdMap.get(shopId);
    }

    /**
     * Replaces the list and clears shopIdMap.
     */
    public void clearData() {
        // notifyDataSetChanged redraws every row, since positions from the old list no longer mean
        // anything.
        mData = new ArrayList<>();
        shopIdMap.clear();
        notifyDataSetChanged();
    }


    @Override
    public void addData(List<WeiSyveVanItemBean> dataList) {
        // The list is updated before the index, and only non-empty shopIds from the new items are
        // added.
        super.addData(dataList);
        if (dataList != null) {
            for (WeiSyveVanItemBean item : dataList) {
                if (!TextUtils.isEmpty(item.shopId)) {
                    shopIdMap.put(item.shopId, item);
                }
            }
        }
    }

    @Override
    public void setNewData(List<WeiSyveVanItemBean> dataList) {
        // The index is cleared after the list is replaced and then rebuilt from the new list
        // alone, so it never keeps ids from the previous data.
        super.setNewData(dataList);
        shopIdMap.clear();
        if (dataList != null) {
            for (WeiSyveVanItemBean item : dataList) {
                if (!TextUtils.isEmpty(item.shopId)) {
                    shopIdMap.put(item.shopId, item);
                }
            }
        }
    }

    /**
     * True when no item with a shopId is present, even if the list still holds tip, load-more or
     * promoted rows.
     */
    public boolean isShopMapEmpty() {
        return shopIdMap.isEmpty();
    }

    public int findTipIndex() {
        int index = -1;
        if (mData == null || mData.isEmpty()) {
            return index;
        }
        //通过equals查找 tip项
        WeiSyveVanItemBean tip = new WeiSyveVanItemBean();
        tip.type = 99;
        index = mData.indexOf(tip);
        return index;
    }

    /**
     * Adds the two load-more callbacks to SyveVanHolder's own actions, so one listener serves both
     * the shop rows and the load-more row.
     */
    public interface CollectShopListener extends SyveVanHolder.ActionListener {
        void onViewMore();

        void onCollectShopSuggest(boolean hasMoreData);
    }

    /**
     * Holds the tappable container and the label of the load-more row; bindLoadMore sets both on
     * each bind.
     */
    static class LoadMoreViewHolder extends BaseViewHolder {
        public ViewGroup moreContainer;
        public TextView moreText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            moreContainer = itemView.findViewById(R.id.btn_load_more);
            moreText = itemView.findViewById(R.id.more_btn_txt);
        }

    }

    /**
     * Holds the single text line of the tip header, set by bindTip.
     */
    static class TipViewHolder extends BaseViewHolder {
        public TextView tipText;

        public TipViewHolder(View itemView) {
            super(itemView);
            tipText = itemView.findViewById(R.id.line_txt);
        }

    }

    /**
     * Holds two rows of promoted items and their title; bindCpc decides which of them are visible.
     */
    static class CpcViewHolder extends BaseViewHolder {
        public CollectCpcItem cpcItemOne;
        public CollectCpcItem cpcItemTwo;
        public TextView cpcTitle;

        public CpcViewHolder(View itemView) {
            super(itemView);
            cpcItemOne = itemView.findViewById(R.id.wdb_commodity_one);
            cpcItemTwo = itemView.findViewById(R.id.wdb_commodity_two);
            cpcTitle = itemView.findViewById(R.id.title_cpc);
        }
    }

}
