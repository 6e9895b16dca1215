/*
 * Builds a vertical section of favourite-shop cards, one per RecentShop, below the content
 * inflated by initView. Each card, and its clickable inner views, is tagged with its RecentShop,
 * so onClick reads the shop from the clicked view. The more menu calls back through
 * ShopCardListener with the same object, and findViewWithTag locates its card. A card click opens
 * the shop detail page, while a click on the new-goods tag or image opens the shop's new-goods
 * list; both clicks are tracked.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.ui.widget.ShopCardWidget;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavorShopSectionView extends LinearLayout implements View.OnClickListener,ShopCardWidget.ShopCardListener {
    public FavorShopSectionView(Context context) {
        super(context);
        initView();
    }

    public FavorShopSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public FavorShopSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), com.fenvolin.qualator.buyer.R.layout.wdb_my_view_favor_shop_section, this);
    }

    /**
     * Null or empty input hides the section. Otherwise one card per shop is added after the
     * existing children.
     */
    public void setShops(ArrayList<RecentShop> shops) {
        if (shops == null || shops.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (final RecentShop shop : shops) {
            View shopItem = inflate(getContext(), R.layout.wdb_my_view_shop_card, null);
            WdImageView shopImg = (WdImageView) shopItem.findViewById(R.id.wdiv_shop_logo);
            ImageView specialIcon = (ImageView) shopItem.findViewById(R.id.img_special);
            TextView shopName = (TextView) shopItem.findViewById(R.id.txt_shop_name);
            TextView buyTimesView = (TextView) shopItem.findViewById(R.id.txt_buy_times);
            TextView forbidView = (TextView) shopItem.findViewById(R.id.txt_forbid);
            TextView goodNews = (TextView) shopItem.findViewById(R.id.txt_goods_news);
            WdImageView goodImg = (WdImageView) shopItem.findViewById(R.id.wdiv_goods_logo);
            ImageView moreBtn = (ImageView) shopItem.findViewById(R.id.btn_more);

            shopImg.load(shop.baseShop.shopLogo);
            specialIcon.setVisibility(shop.specialCollect ? VISIBLE : GONE);
            shopName.setText(shop.baseShop.shopName);
            if (shop.tradeCount > 0) {
                buyTimesView.setVisibility(VISIBLE);
                // A trade count of 3 gives "买过 3次"; a count of 0 or less hides the label.
                buyTimesView.setText(String.format("买过 %s次", shop.tradeCount));
            } else {
                buyTimesView.setVisibility(GONE);
            }
            goodNews.setVisibility(TextUtils.isEmpty(shop.tag) ? GONE : VISIBLE);
            goodNews.setText(shop.tag);
            goodNews.setOnClickListener(this);
            goodNews.setTag(shop);
            if (shop.itemInfo == null) {
                // INVISIBLE keeps the image's space, so cards without goods keep the same layout.
                goodImg.setVisibility(INVISIBLE);
            } else {
                goodImg.setVisibility(VISIBLE);
                goodImg.load(shop.itemInfo.itemMainPic);
                // The goods image opens the new-goods list only when the tag text is shown;
                // otherwise it gets no click handler of its own.
                if (goodNews.getVisibility() == VISIBLE) {
                    goodImg.setOnClickListener(this);
                    goodImg.setTag(shop);
                }
            }
            moreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing this as the listener routes menu results back to onShopRemoved,
                    // onSpecialChanged and onForbidChanged. The cast requires the card's context
                    // to be an Activity.
                    ShopCardWidget.showMoreMenu(v, (Activity)v.getContext(), shop, FavorShopSectionView.this, false);
                }
            });
            forbidView.setVisibility(shop.feedShield ? VISIBLE : GONE);
            // Every card gets a fixed height of 93 dp converted to pixels.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(getContext(), 93));
            shopItem.setLayoutParams(params);
            // The card is found by tag before its tagged inner views, because findViewWithTag
            // checks each child before its descendants.
            shopItem.setTag(shop);
            shopItem.setOnClickListener(this);
            addView(shopItem);
        }
    }

    @Override
    public void onShopRemoved(RecentShop toRemove) {
        View toRemoveView = findViewWithTag(toRemove);
        if (toRemoveView != null) {
            removeView(toRemoveView);
        }
        // The section hides once at most one child remains, meaning no cards are left if the
        // inflated section layout contributes a single child.
        if (getChildCount() <= 1) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onSpecialChanged(RecentShop shop) {
        // Refreshes only the special icon of the matching card; an unknown shop is ignored.
        View view = findViewWithTag(shop);
        if (view != null) {
            view.findViewById(R.id.img_special).setVisibility(shop.specialCollect ? VISIBLE : GONE);
        }
    }

    @Override
    public void onForbidChanged(RecentShop shop) {
        // Refreshes only the blocked label of the matching card; an unknown shop is ignored.
        View view = findViewWithTag(shop);
        if (view != null) {
            TextView forbidView = (TextView) view.findViewById(R.id.txt_forbid);
            forbidView.setVisibility(shop.feedShield ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a shop tag, or with a shop lacking baseShop, are ignored. The view id then
        // decides between the new-goods list and the shop detail page.
        RecentShop shop = (RecentShop) v.getTag();
        if (shop == null || shop.baseShop == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.txt_goods_news || id == R.id.wdiv_goods_logo) {
            Nav.from(v.getContext()).toUri("weidianbuyer://wdb/shop_new_list?shopId=" + shop.baseShop.shopId);
            HashMap<String, Object> utArgs = new HashMap<>(2);
            utArgs.put("shopId", shop.baseShop.shopId);
            // Both click events send the shop id and a tab name of 0.
            utArgs.put("tabName", 0);
            WDUT.trackClickEvent("collect_shop_new", utArgs);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("shop_id", shop.baseShop.shopId);
            WDBRoute.shopDetail(getContext(), params);
            HashMap<String, Object> utArgs = new HashMap<>(2);
            utArgs.put("shopId", shop.baseShop.shopId);
            utArgs.put("tabName", 0);
            WDUT.trackClickEvent("collect_shop_shop", utArgs);
        }

    }
}
