/*
 * Lists actions on a shop (follow, special follow, hiding its updates, and the reverse of each),
 * with the layout picked by each ShopAction's type: 2 uses the cancel layout and every other type
 * the standard layout. Only type-1 rows get text; the action string selects a fixed title and an
 * optional description, and an unrecognised string leaves the views as they were.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopAction;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class ShopActionAdapter extends BaseQuickAdapter<ShopAction> {
    @Override
    protected void convert(BaseViewHolder holder, ShopAction item, int position) {
        bindAction(holder,(ShopAction) item,position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Type 1, type 0 and any unknown type all share the standard layout.
        switch (viewType) {
            case 2:
                return new BaseViewHolder(getItemView(R.layout.wdb_my_shop_action_cancle, parent));
            case 1:
            default:
                return new BaseViewHolder(getItemView(R.layout.wdb_my_shop_action, parent));
        }
    }

    protected void bindAction(BaseViewHolder holder, ShopAction action, int position) {
        // Type 0 binds nothing, so such a row keeps the layout's defaults or whatever a recycled
        // view last showed.
        int type = getDefItemViewType(position);
        switch (type) {
            case 0:
                break;
            case 1:
                bindVisibleAction(holder, action);
                break;
            case 2:
                bindEmptyAction(holder, action);
        }
    }

    private void bindEmptyAction(BaseViewHolder holder, ShopAction action) {
    }

    private void bindVisibleAction(BaseViewHolder holder, ShopAction action) {
        TextView descText = (TextView) holder.itemView.findViewById(R.id.wdb_my_des);
        TextView titleText = (TextView) holder.itemView.findViewById(R.id.wdb_my_title);
        // A switch on a String compares with equals, so action must not be null or this throws
        // NullPointerException.
        switch (action.action) {
            case "关注":
                //关注
                setTitleText(titleText, "关注");
                setDescText(descText, null);
                break;
            case "取消关注":
                //取消关注
                setTitleText(titleText, "取消关注");
                setDescText(descText, null);
                break;
            case "屏蔽动态":
                //屏蔽动态
                setTitleText(titleText, "屏蔽TA的动态");
                setDescText(descText, "屏蔽后，你将不会在“入坑-关注”页面看到TA的新动态");
                break;
            case "取消屏蔽动态":
                //展示动态
                setTitleText(titleText, "取消屏蔽TA的动态");
                setDescText(descText, null);
                break;
            case "特别关注":
                //设置特别关注
                setTitleText(titleText, "设置特别关注");
                setDescText(descText, "可以第一时间收到TA的上新提醒");
                break;
            case "取消特别关注":
                //取消特别关注
                setTitleText(titleText, "取消特别关注");
                setDescText(descText, "取消后就不能收到TA的上新提醒了哦");
                break;
        }
    }

    /**
     * A null or empty text hides the title instead of showing a blank line.
     */
    private void setTitleText(TextView title, String text) {
        if (!TextUtils.isEmpty(text)) {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * A null description, as for plain follow, unfollow and showing updates again, hides the
     * second line.
     */
    private void setDescText(TextView des, String text) {
        if (!TextUtils.isEmpty(text)) {
            des.setVisibility(View.VISIBLE);
            des.setText(text);
        } else {
            des.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The type field of each ShopAction is used directly as the view type.
        return mData.get(position).type;
    }
}
