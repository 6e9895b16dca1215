/*
 * Shows shop groups as rows with the group name, a shop count and a logo, and reports a tap on a
 * row through ShopGroupClickListener. The logo is the first shop's logo unless the group has no
 * shops or a count of zero, in which case a placeholder drawable is shown.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopGroup;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class ShopGroupAdapter2 extends BaseQuickAdapter<ShopGroup> {
    private ShopGroupClickListener clickListener;

    @Override
    protected void convert(BaseViewHolder holder, ShopGroup item, int position) {
        bindGroup(holder, (ShopGroup) item, position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new ShopGroupViewHolder(getItemView(R.layout.wdb_my_layout_select_classify_item,parent));
    }

    protected void bindGroup(BaseViewHolder holder, final ShopGroup group, final int position){
        // A null group returns early, leaving whatever a recycled view last showed.
        if (group == null) {
            return;
        }
        ShopGroupViewHolder viewHolder = (ShopGroupViewHolder) holder;

        // String.valueOf turns a null name into the text "null" rather than throwing.
        viewHolder.nameText.setText(String.valueOf(group.getGroupName()));
        // The count is followed by "家", so 12 shows as "12家".
        viewHolder.numText.setText(String.valueOf(group.getEleNum()) + "家");
        // getShops must not return null; a count of 0 shows the placeholder even when the list
        // still holds shops.
        if (group.getShops().isEmpty() || group.getEleNum() == 0) {
            //如果此时收藏列表为空，或者已经显式为0时， logo显示默认logo图
            viewHolder.logoImage.showImgWithResId(R.drawable.wdb_my_default_place_holder);
        } else {
            // The first element of the group's shop list is cast to WeiSyveVanItemBean to read its
            // logo.
            viewHolder.logoImage.showImgWithUri(String.valueOf(((WeiSyveVanItemBean) group.getShops().get(0)).shopLogo));
        }
        // The group and position are captured at bind time, so after inserts without a rebind the
        // reported position can be out of date.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so setting it after rows are bound
                // still takes effect.
                if (clickListener != null) {
                    clickListener.onGroupClick(group, position);
                }
            }
        });
    }

    public void setClickListener(ShopGroupClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public static final class ShopGroupViewHolder extends BaseViewHolder{
        public WdImageView logoImage;
        private TextView nameText;
        private TextView numText;

        public ShopGroupViewHolder(View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.img_shop_photo);
            nameText = itemView.findViewById(R.id.tv_shop_name);
            numText = itemView.findViewById(R.id.tv_shop_num);
        }
    }

    public interface ShopGroupClickListener{
        void onGroupClick(ShopGroup group, int position);
    }
}
