/*
 * A white section showing shop-group cards in a horizontal RecyclerView. showGroups() builds the
 * list: up to four real groups plus a trailing card whose cardViewType is 1, or a single type-2
 * card when there are no groups. It hands that list to NewSectionGroupAdapter, which uses each
 * item's cardViewType as its view type. Types 1 and 2 share one layout; type 0 gets another layout
 * with its own holder. Clicks are routed by the same type: a group opens its collection route and
 * logs its id, type 1 opens the collect-shop tab, and type 2 opens the create-group page for
 * result.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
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
import com.jalnelix.android.wdb.business.tool.FontUtils;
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

public class ShopGroupSectionNewView extends RelativeLayout {

    protected RecyclerView recyclerView;
    protected NewSectionGroupAdapter adapter;

    public ShopGroupSectionNewView(Context context) {
        super(context);
        initView();
    }

    public ShopGroupSectionNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShopGroupSectionNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ShopGroupSectionNewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        // inflate attaches the layout to this view, so the recycler view can be found right after.
        inflate(getContext(), R.layout.wdb_my_view_shop_group_new_section, this);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewSectionGroupAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void showGroups(GroupListResponse groups) {
        // groups itself must be non-null. A null or empty groupList goes to the else branch.
        List<ShopGroup> shopGroups = groups.groupList;
        if (groups.groupList != null && groups.groupList.isEmpty() == false) {
            shopGroups = groups.groupList;
            // At most the first four entries are copied into a new ArrayList, so appending the
            // trailing card leaves the response's list untouched. For example, six groups give
            // entries 0–3 plus the type-1 card, five items in all.
            shopGroups = new ArrayList<>(groups.groupList.size() > 4 ? groups.groupList.subList(0, 4) : groups.groupList);

            ShopGroup group = new ShopGroup();
            // The blank ShopGroup carries only its view type; bindItem supplies its icon and
            // label.
            group.cardViewType = 1;
            shopGroups.add(group);
        } else {
            // With no groups, the list holds just the type-2 card.
            shopGroups = new ArrayList<>();
            ShopGroup group = new ShopGroup();
            group.cardViewType = 2;
            shopGroups.add(group);
        }
        adapter.setNewData(shopGroups);
    }

    public static final class NewSectionGroupAdapter extends BaseQuickAdapter<ShopGroup> implements View.OnClickListener {

        @Override
        protected int getDefItemViewType(int position) {
            // The model's cardViewType is used directly as the RecyclerView view type: 0 for a
            // real group, 1 and 2 for the trailing card.
            return mData.get(position).cardViewType;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

            View view;
            // Types 1 and 2 share a layout and a plain holder, and bindItem looks up their views
            // by id on every bind. Any other type gets the group layout and a
            // NewSectionGroupViewHolder, which bindItem casts to for type 0.
            if (viewType == 1 || viewType == 2) {
                view = getItemView(R.layout.wdb_my_shop_group_all_new_view, parent);
            } else {
                view = getItemView(R.layout.wdb_my_shop_group_new_view, parent);
            }

            if (viewType == 1 || viewType == 2) {
                return new BaseViewHolder(view);
            }
            return new NewSectionGroupViewHolder(view);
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
                NewSectionGroupViewHolder viewHolder = (NewSectionGroupViewHolder) helper;
                // The logo comes from the first shop, cast to WeiSyveVanItemBean. With no shops,
                // or a null first shop, no load is made.
                if (cardsBean.getShops() != null && !cardsBean.getShops().isEmpty()
                        && cardsBean.getShops().get(0) != null) {
                    viewHolder.logoView.load(((WeiSyveVanItemBean)cardsBean.getShops().get(0)).shopLogo);
                }
                // The member count is the element number followed by a fixed suffix. The name gets
                // a '#' prefix, so a group named Tea shows #Tea.
                viewHolder.newsView.setText(cardsBean.getEleNum() + "个店主");
                viewHolder.nameView.setText("#" + cardsBean.getGroupName());
                helper.itemView.setTag(cardsBean);
            } else if (type == 1) {
                ImageView wdivShopLogo = (ImageView) helper.itemView.findViewById(R.id.wdiv_shop_logo);
                wdivShopLogo.setImageResource(R.drawable.wdb_my_ic_all_new_group);

                TextView txtName = (TextView) helper.itemView.findViewById(R.id.txt_name);
                txtName.setText("全部店集");
            } else if (type == 2) {
                ImageView wdivShopLogo = (ImageView) helper.itemView.findViewById(R.id.wdiv_shop_logo);
                wdivShopLogo.setImageResource(R.drawable.wdb_my_ic_add_group);

                TextView txtName = (TextView) helper.itemView.findViewById(R.id.txt_name);
                txtName.setText("创建店集");
            }

            // Every card type gets its ShopGroup as tag and the adapter as click listener. onClick
            // reads the tag back to pick the destination.
            helper.itemView.setTag(cardsBean);
            helper.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ShopGroup tag = (ShopGroup) v.getTag();
            switch (tag.cardViewType) {
                case 0: {
                    // The route parameters are the group id and name, the creator's userId (null
                    // when there is no creator), and rec fixed to the string "false". The built
                    // route is opened, then a click event records the group id.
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
                    // Type 1 opens the collect-shop tab and logs collect_group_all with clickType
                    // 1. ShopGroupSectionView's enter link logs the same event with clickType 0.
                    String url = "weidianbuyer://wdb/collect_shop_tab";

                    Nav.from(v.getContext()).toUri(url);
                    HashMap<String, Object> labelParams = new HashMap<>(1);
                    labelParams.put("clickType", 1);
                    WDUT.trackClickEvent("collect_group_all", labelParams);
                }
                break;
                case 2: {
                    // The create-group URI is opened with request code 100 so the hosting screen
                    // can receive its result.
                    Nav.from(v.getContext()).forResult(100).toUri(Uri.parse("weidianbuyer://wdb/create_classify"));
                    WDUT.trackClickEvent("collect_create_group");
                }
                break;
            }
        }

        public static final class NewSectionGroupViewHolder extends BaseViewHolder {

            public WdImageView logoView;
            private TextView newsView;
            private TextView nameView;
            /**
             * The three views are looked up once per holder, and the name is set in FontUtils'
             * bold typeface.
             */
            public NewSectionGroupViewHolder(View view) {
                super(view);
                logoView = (WdImageView) view.findViewById(R.id.wdiv_shop_logo);
                newsView = (TextView) view.findViewById(R.id.txt_news);
                nameView = (TextView) view.findViewById(R.id.txt_name);
                nameView.setTypeface(FontUtils.getBoldFontTypeFace());
            }

        }
    }
}
