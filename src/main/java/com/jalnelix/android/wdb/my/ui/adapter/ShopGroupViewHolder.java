/*
 * Binds one collected-shop group card: its name, privacy or creator label, shop count, creator
 * avatar, and up to three shop previews. setViewMode and setUserId must be called before bindGroup
 * and before any click, because both binding and click handling branch on viewMode, and mode 0
 * uses userId as the creator id. Clicks from the edit button, the three shop slots and the whole
 * card all come to onClick, which dispatches by view id. It reads back the objects that
 * bindShopGroup stored as view tags.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.BaseShopGroup;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopGroup;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.thor.model.collect.WeishopCollectShopBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class ShopGroupViewHolder extends BaseViewHolder implements View.OnClickListener {

    private TextView categoryNameView;
    private TextView shopCountView;
    private TextView privacyView;
    private TextView emptyView;
    private ViewGroup firstShopLayout;
    private ViewGroup secondShopLayout;
    private ViewGroup thirdShopLayout;
    private ImageView editButton;
    private WdImageView avatarView;
    /**
     * Defaults to 0. Mode 0 hides the creator label and avatar slot, uses its own analytics event
     * name and takes the creator id from userId. Mode 1 additionally enables the new-shops marker.
     */
    private int viewMode;
    private String userId;


    public ShopGroupViewHolder(View itemView) {
        super(itemView);
        this.categoryNameView = (TextView) itemView.findViewById(R.id.tv_category_name);
        this.shopCountView = (TextView) itemView.findViewById(R.id.tv_shop_num);
        this.privacyView = (TextView) itemView.findViewById(R.id.img_privacy);
        this.emptyView = (TextView) itemView.findViewById(R.id.txt_empty);
        this.firstShopLayout = (ViewGroup) itemView.findViewById(R.id.layout_one);
        this.secondShopLayout = (ViewGroup) itemView.findViewById(R.id.layout_two);
        this.thirdShopLayout = (ViewGroup) itemView.findViewById(R.id.layout_three);
        this.editButton = (ImageView) itemView.findViewById(R.id.img_edit);
        this.avatarView = (WdImageView) itemView.findViewById(R.id.img_avatar);
    }


    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * The cast throws ClassCastException for any BaseShopGroup that is not a ShopGroup.
     */
    public void bindGroup(BaseShopGroup element) {
        bindShopGroup((ShopGroup) element);
    }

    private void bindShopGroup(ShopGroup shopGroup) {
        // 设置店铺分类名称
        if (!TextUtils.isEmpty(shopGroup.getGroupName())) {
            this.categoryNameView.setText(shopGroup.getGroupName());
        } else {
            this.categoryNameView.setText("");
        }
        // 判断是否是隐藏分组
        if (shopGroup.getHide() == 1) {
            this.privacyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wdb_my_icon_privacy, 0, 0, 0);
            this.privacyView.setText(null);
        } else {
            this.privacyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // 分组ID不为"0"，且创建者昵称不为空
            if (viewMode != 0
                    && !TextUtils.equals(shopGroup.getGroupId(), "0")
                    && shopGroup.getCreator() != null
                    && !TextUtils.isEmpty(shopGroup.getCreator().userNickName)) {
                // 设置创建人
                this.privacyView.setText(shopGroup.getCreator().userNickName + "  \u521b\u5efa");
            } else {
                this.privacyView.setText(null);
            }
        }

        // The new-shops marker needs both mode 1 and a positive new-shop count. Any other mode
        // never shows it.
        if (viewMode == 1
                && shopGroup.getNewShopNumber() > 0) {
            this.shopCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wdb_my_new_shops, 0);
        } else {
            this.shopCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The count text comes from getEleNum, not from the size of the shops list, so it can
        // exceed the three previews shown.
        this.shopCountView.setText(shopGroup.getEleNum() + "\u4e2a\u5e97\u4e3b");

        // bindCreator runs next and sets the avatar visibility again from the creator data. It
        // makes the avatar visible for any creator that has a nickname or a head URL, even in mode
        // 0.
        this.avatarView.setVisibility(viewMode == 0 ? View.GONE : View.VISIBLE);
        bindCreator(shopGroup.getCreator(), avatarView);

        this.editButton.setOnClickListener(this);
        this.editButton.setTag(shopGroup);
        this.editButton.setTag(shopGroup);
        // 该分类下没有店铺时显示空视图
        if (shopGroup.getShops() == null || shopGroup.getShops().size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.firstShopLayout.setVisibility(View.INVISIBLE);
            this.secondShopLayout.setVisibility(View.INVISIBLE);
            this.thirdShopLayout.setVisibility(View.INVISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            // These early VISIBLE calls are overridden by the size checks below. The final state
            // is: 1 shop gives only slot one visible, 2 shops give slots one and two, and 3 or
            // more show all three. For example, a size of 2 fails the check for a third shop, so
            // slot three ends up INVISIBLE.
            this.secondShopLayout.setVisibility(View.VISIBLE);
            this.thirdShopLayout.setVisibility(View.VISIBLE);
            WeiSyveVanItemBean weishopCollectShopBean = shopGroup.getShops().get(0);
            firstShopLayout.setVisibility(View.VISIBLE);
            bindShopItem(firstShopLayout, weishopCollectShopBean, shopGroup.getGroupId());
            if (shopGroup.getShops().size() > 1) {
                secondShopLayout.setVisibility(View.VISIBLE);
                WeiSyveVanItemBean weishopCollectShopBean2 = shopGroup.getShops().get(1);
                bindShopItem(secondShopLayout, weishopCollectShopBean2, shopGroup.getGroupId());
            } else {
                secondShopLayout.setVisibility(View.INVISIBLE);
                thirdShopLayout.setVisibility(View.INVISIBLE);
            }
            if (shopGroup.getShops().size() > 2) {
                thirdShopLayout.setVisibility(View.VISIBLE);
                WeiSyveVanItemBean weishopCollectShopBean3 = shopGroup.getShops().get(2);
                bindShopItem(thirdShopLayout, weishopCollectShopBean3, shopGroup.getGroupId());
            } else {
                thirdShopLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Listeners are attached on every bind, even to invisible slots. Invisible views receive
        // no clicks, so a stale tag on an unused slot is never read.
        this.itemView.setOnClickListener(this);
        this.thirdShopLayout.setOnClickListener(this);
        this.secondShopLayout.setOnClickListener(this);
        this.firstShopLayout.setOnClickListener(this);
        // The whole card's tag is the group itself. onClick's fallback branch depends on this.
        this.itemView.setTag(shopGroup);
    }

    /**
     * Each slot carries two tags: the shop bean as its default tag, and the group id under the
     * R.id.shop_img key. onClick needs both for routing and tracking.
     */
    private void bindShopItem(ViewGroup parentView, WeiSyveVanItemBean weishopCollectShopBean, String classifyId) {
        WdImageView shopImage = parentView.findViewById(R.id.shop_img);
        TextView shopNameView = parentView.findViewById(R.id.txt_shop_name);
        ImageView hasNewTag = parentView.findViewById(R.id.txt_news);
        shopImage.load(weishopCollectShopBean.shopLogo);
        shopNameView.setText(weishopCollectShopBean.shopName);
        hasNewTag.setVisibility(weishopCollectShopBean.hasNew ? View.VISIBLE : View.GONE);
        parentView.setTag(weishopCollectShopBean);
        parentView.setTag(R.id.shop_img, classifyId);
    }


    /**
     * In mode 0 this returns userId as set, which is null if setUserId was never called. Otherwise
     * it returns the creator's id, or an empty string when the group, its creator or the creator
     * id is missing.
     */
    private String resolveCreatorId(ShopGroup shopGroup) {
        String creatorId;
        if (viewMode == 0) {
            creatorId = userId;
        } else {
            if (shopGroup != null && shopGroup.getCreator() != null && !TextUtils.isEmpty(shopGroup.getCreator().userId)) {
                creatorId = shopGroup.getCreator().userId;
            } else {
                creatorId = "";
            }
        }
        return creatorId;
    }

    /**
     * A null creator hides the avatar. The image load still runs when both the nickname and the
     * head URL are empty, even though the view is then hidden.
     */
    private void bindCreator(WeishopCollectShopBean.Creator creator, final WdImageView view) {
        if (view == null) {
            return;
        }
        if (creator == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(creator.userNickName) && TextUtils.isEmpty(creator.userHeadUrl)) {
            view.setVisibility(View.GONE);
        }
        view.load(creator.userHeadUrl);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Dispatch is by view id. Any id other than the edit button or the three shop slots is
        // treated as the card itself and must carry a ShopGroup tag.
        int id = v.getId();
        if (id == R.id.img_edit) {
            ShopGroup shopGroup = (ShopGroup) v.getTag();
            HashMap<String, String> params = new HashMap<>();
            params.put("classifyId", shopGroup.getGroupId());
            params.put("classifyName", shopGroup.getGroupName());
            params.put("classifyDescription", shopGroup.groupRemark);
            params.put("classifyImage", shopGroup.flShopGroupBackgroud);
            params.put("isPrivacy", String.valueOf(shopGroup.getHide()));
            // Sends the group's current fields so the create-classify screen opens pre-filled for
            // editing, and passes 1 as the last argument.
            WDBRoute.createClassify(v.getContext(), params, 1);
        } else if (id == R.id.layout_one || id == R.id.layout_two || id == R.id.layout_three) {
            WeiSyveVanItemBean weishopCollectShopBean = (WeiSyveVanItemBean) v.getTag();
            // Reads the group id stored under the R.id.shop_img key in bindShopItem.
            String classifyId = (String) v.getTag(R.id.shop_img);
            // 点击店铺的回调
            Map<String, String> urlParams = new HashMap<>(2);
            urlParams.put("shop_id", weishopCollectShopBean.shopId);
            urlParams.put("spoor", weishopCollectShopBean.spoor);
            WDBRoute.shopDetail(v.getContext(), urlParams);

            HashMap<String, Object> utParams = new HashMap<>(3);
            utParams.put("shopId", weishopCollectShopBean.shopId);
            utParams.put("groupId", classifyId);
            // The mode is boxed as an Integer, which is why this map is typed with Object values.
            utParams.put("clickType", viewMode);
            WDUT.trackClickEvent("collect_shop", utParams);
        } else {
            ShopGroup group = (ShopGroup) v.getTag();
            HashMap<String, String> detailParams = new HashMap<>(3);
            detailParams.put("classifyId", group.getGroupId());
            detailParams.put("classifyName", group.getGroupName());
            detailParams.put("userId", resolveCreatorId(group));
            // Opens the group's shop list with "rec" always set to "false".
            detailParams.put("rec", "false");
            RouteUtils.route(v.getContext(), RouteUtils.getRouteURL("shop_collect", detailParams));
            HashMap<String, String> utParam = new HashMap<>(2);
            utParam.put("groupId", group.getGroupId());
            // Reports "0" for a hidden group and "1" otherwise, the reverse of getHide's 1 for
            // hidden.
            utParam.put("type", group.getHide() == 1 ? "0" : "1");
            WDUT.commitClickEvent(viewMode == 0 ? "me_collect_shop_group" : "me_collect_group_detail", utParam);
        }
    }
}
