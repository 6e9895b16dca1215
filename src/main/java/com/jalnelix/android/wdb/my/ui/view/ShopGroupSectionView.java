/*
 * A white section with a title, an enter link and a horizontal RecyclerView of shop-group cards.
 * bindGroupList() keeps at most four groups and appends one entry card. SectionGroupAdapter uses
 * each item's cardViewType as its view type, sizes every card from the screen width, binds group
 * data or a fixed icon and label, and routes clicks by type. The enter link and the type-1 card
 * both open the collect-shop tab and log collect_group_all, told apart by clickType 0 and 1. Type
 * 2 starts the create-group page for result code 100, which requires the view's context to be an
 * Activity.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.GroupListResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopGroup;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 店集 section
 */

public class ShopGroupSectionView extends RelativeLayout {

    protected RecyclerView recyclerView;
    protected SectionGroupAdapter adapter;
    protected TextView enterView;
    protected TextView titleView;

    /**
     * Only the attribute-taking constructors exist, so the view is built with an AttributeSet, as
     * layout inflation supplies.
     */
    public ShopGroupSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShopGroupSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        inflate(getContext(), R.layout.wdb_my_view_shop_group_section, this);

        titleView = (TextView) findViewById(R.id.tx_title);
        enterView = (TextView) findViewById(R.id.tx_enter);
        // The enter link logs clickType 0; the adapter's type-1 card logs 1 for the same event.
        enterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "weidianbuyer://wdb/collect_shop_tab";
                Nav.from(v.getContext()).toUri(url);
                HashMap<String, Object> labelParams = new HashMap<>(1);
                labelParams.put("clickType", 0);
                WDUT.trackClickEvent("collect_group_all", labelParams);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SectionGroupAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows at most four groups followed by a "全部店集" card (type 1); with no groups, only a
     * "新建店集" card (type 2).
     */
    public void bindGroupList(GroupListResponse groups) {
        // A null groupList gives an empty list. Otherwise the first min(4, size) entries are
        // copied, so seven groups give entries 0–3. Copying keeps the response's list unchanged
        // when the entry card is appended.
        List<ShopGroup> shopGroups = groups.groupList == null ? new ArrayList<ShopGroup>()
                : new ArrayList<>(groups.groupList.subList(0, Math.min(4, groups.groupList.size())));
        ShopGroup entry = new ShopGroup();
        // The list is empty only when groupList was null or empty. In that case the entry becomes
        // the create card (type 2); otherwise it is the all-groups card (type 1).
        entry.cardViewType = shopGroups.isEmpty() ? 2 : 1;
        shopGroups.add(entry);
        adapter.setNewData(shopGroups);
    }


    public static final class SectionGroupAdapter extends BaseQuickAdapter<ShopGroup> implements View.OnClickListener {

        @Override
        protected int getDefItemViewType(int position) {
            // The model's cardViewType is used directly as the view type: 0 for a group, 1 and 2
            // for the entry card.
            return mData.get(position).cardViewType;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

            View view;
            // Types 1 and 2 share a layout and a plain holder; any other type gets the group
            // layout and a SectionGroupViewHolder.
            if (viewType == 1 || viewType == 2) {
                view = getItemView(R.layout.wdb_my_shop_group_all_view, parent);
            } else {
                view = getItemView(R.layout.wdb_my_shop_group_view, parent);
            }

            // Each card is (screen width − 6dp) / 3.5 wide, so three and a half cards fit across.
            // For example, a 1080 px screen at 3x density gives (1080 − 18) / 3.5 = 303 px.
            view.getLayoutParams().width = (int) ((AppUtil.getScreenWidth(mContext) - AppUtil.DensityUtil.dip2px(mContext, 6)) / 3.5f);
            // Height keeps a 78:100 width-to-height ratio in integer math. For example, 303 * 100
            // / 78 = 388 px.
            view.getLayoutParams().height = view.getLayoutParams().width * 100 / 78;
            if (viewType == 1 || viewType == 2) {
                return new BaseViewHolder(view);
            }
            return new SectionGroupViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShopGroup item, int pos) {
            ShopGroup cardsBean = (ShopGroup) item;
            bindItem(helper, cardsBean, pos);
        }

        protected void bindItem(BaseViewHolder helper, ShopGroup cardsBean, int pos) {
            // The type is read again from the data at pos, so pos must index the same list the
            // holder was created from.
            int type = getDefItemViewType(pos);
            if (type == 0) {
                SectionGroupViewHolder viewHolder = (SectionGroupViewHolder) helper;
                // The logo comes from the first shop, cast to WeiSyveVanItemBean. With no shops,
                // or a null first shop, no load is made.
                if (cardsBean.getShops() != null && !cardsBean.getShops().isEmpty()
                        && cardsBean.getShops().get(0) != null) {
                    viewHolder.logoView.load(((WeiSyveVanItemBean)cardsBean.getShops().get(0)).shopLogo);
                }
                // The member count is the element number plus a fixed suffix. The name is prefixed
                // with '#'.
                viewHolder.newsView.setText(cardsBean.getEleNum() + "个店主");
                viewHolder.nameView.setText("#" + cardsBean.getGroupName());
                helper.itemView.setTag(cardsBean);
            } else if (type == 1) {
                ImageView wdivShopLogo = (ImageView) helper.itemView.findViewById(R.id.wdiv_shop_logo);
                wdivShopLogo.setImageResource(R.drawable.wdb_my_ic_all_group);

                TextView txtName = (TextView) helper.itemView.findViewById(R.id.txt_name);
                txtName.setText("全部店集");
            } else if (type == 2) {
                ImageView wdivShopLogo = (ImageView) helper.itemView.findViewById(R.id.wdiv_shop_logo);
                wdivShopLogo.setImageResource(R.drawable.wdb_my_new_group);

                TextView txtName = (TextView) helper.itemView.findViewById(R.id.txt_name);
                txtName.setText("新建店集");
            }

            // Every card type gets its ShopGroup as tag and the adapter as listener, so onClick
            // can read the type and group back.
            helper.itemView.setTag(cardsBean);
            helper.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ShopGroup tag = (ShopGroup) v.getTag();
            switch (tag.cardViewType) {
                case 0: {
                    // The route parameters are group id and name, the creator's userId (null
                    // without a creator), and rec fixed to "false". The route is opened, then the
                    // group id is logged.
                    HashMap<String, Object> params = new HashMap<>(3);
                    params.put("classifyId", tag.getGroupId());
                    params.put("classifyName", tag.getGroupName());
                    params.put("userId", tag.getCreator() != null ? tag.getCreator().userId : null);
                    params.put("rec", "false");
                    String url = RouteUtils.getRouteURL("shop_collect", params);

                    RouteUtils.route(v.getContext(), url);
                    HashMap<String, Object> groupParams = new HashMap<>(1);
                    groupParams.put("groupId", tag.getGroupId());
                    WDUT.trackClickEvent("collect_group", groupParams);
                }
                break;
                case 1: {
                    String url = "weidianbuyer://wdb/collect_shop_tab";

                    Nav.from(v.getContext()).toUri(url);
                    HashMap<String, Object> labelParams = new HashMap<>(1);
                    labelParams.put("clickType", 1);
                    WDUT.trackClickEvent("collect_group_all", labelParams);
                }
                break;
                case 2: {
                    // An ACTION_VIEW intent for the create-group URI is started for result with
                    // request code 100. The cast throws ClassCastException unless the view's
                    // context is an Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("weidianbuyer://wdb/create_classify"));
                    ((Activity)v.getContext()).startActivityForResult(intent, 100);
                    WDUT.trackClickEvent("collect_create_group");
                }
                break;
            }
        }

        public static final class SectionGroupViewHolder extends BaseViewHolder {

            public WdImageView logoView;
            private TextView newsView;
            private TextView nameView;
            /**
             * Unlike the newer section's holder, the name keeps the layout's default typeface.
             */
            public SectionGroupViewHolder(View view) {
                super(view);
                logoView = (WdImageView) view.findViewById(R.id.wdiv_shop_logo);
                newsView = (TextView) view.findViewById(R.id.txt_news);
                nameView = (TextView) view.findViewById(R.id.txt_name);
            }

        }
    }
}
