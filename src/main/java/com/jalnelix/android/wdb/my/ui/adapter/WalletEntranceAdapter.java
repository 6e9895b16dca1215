/*
 * Lays out wallet entrance tiles as MineWalletItem views in a row. onCreateDefViewHolder always
 * creates a WalletEntranceViewHolder, which lets bindEntrance cast safely. Each bind sets the
 * tile's data, its width from itemWidth and its left padding from its position. setItemWidth must
 * be called before binding, or tiles get only the fixed 9dp extra width.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalnelix.android.lib.popmenu.DestinyUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.thor.model.collect.MineWalletResponse;
import com.jalnelix.android.wdb.my.ui.view.MineWalletItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WalletEntranceAdapter extends BaseQuickAdapter<MineWalletResponse.EntrancesBean> {
    private int itemWidth;

    public List<MineWalletResponse.EntrancesBean> entrances = new ArrayList<>();

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(BaseViewHolder holder, MineWalletResponse.EntrancesBean entrancesBean, int position) {
        bindEntrance(holder, entrancesBean, position);
    }

    /**
     * The item count is passed along but bind does not use it.
     */
    protected void bindEntrance(BaseViewHolder viewHolder, MineWalletResponse.EntrancesBean entrance, int position) {
        ((WalletEntranceViewHolder) viewHolder).bind(entrance, getItemCount(), position, this.itemWidth);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        MineWalletItem view = new MineWalletItem(parent.getContext());
        return new WalletEntranceViewHolder(view);
    }

    public static class WalletEntranceViewHolder extends BaseViewHolder {
        MineWalletItem walletItem;

        public WalletEntranceViewHolder(MineWalletItem itemView) {
            super(itemView);
            this.walletItem = itemView;
        }

        public void bind(MineWalletResponse.EntrancesBean walletEntrance, int itemCount, int position, int itemWidth) {
            walletItem.setData(walletEntrance);
            // Each tile is 9dp wider than itemWidth, the same 9dp that the first tile uses as left
            // padding. For example, itemWidth 200px at density 2 gives 218px.
            int width = itemWidth + (int) DestinyUtil.dpToPx(walletItem.getContext(), 9);
            walletItem.setLayoutParams(new LinearLayout.LayoutParams(width, -2));
            // Both branches set the left padding because recycled views keep the padding of their
            // previous position. Only position 0 gets the 9dp inset.
            if (position == 0) {
                walletItem.setPadding(AppUtil.DensityUtil.dip2px(walletItem.getContext(), 9), walletItem.getPaddingTop(), walletItem.getPaddingRight(), walletItem.getPaddingBottom());
            } else {
                walletItem.setPadding(0, walletItem.getPaddingTop(), walletItem.getPaddingRight(), walletItem.getPaddingBottom());
            }
        }
    }
}
