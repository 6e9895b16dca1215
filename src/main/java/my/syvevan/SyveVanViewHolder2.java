/*
 * Binds one collected-shop record to a recycled list row: logo, name, status marks, a sales line,
 * an optional strip of up to three item pictures with an update or promotion tip, and a one-time
 * guide tip. The constructor looks up the child views once, and bind sets both the shown and the
 * hidden state each time because rows are reused for other shops. The shop area opens the shop
 * detail route, the collect and more buttons report to the listener passed in, and the item strip
 * opens a link built during bind. Strip and shop-area clicks are also tracked.
 */
package my.syvevan;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.lib.media.base.util.ScreenUtils;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ItemCategory;
import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.ui.widget.WeiShopUpdateDiscountView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * View holder for an item in the collected shops list.
 */

public class SyveVanViewHolder2 extends BaseViewHolder{

    public ViewGroup shopArea;
    public WdImageView shopLogo;
    public TextView feedShieldView;
    public TextView shopNameView;
    public ImageView moreButton;
    public TextView collectButton;
    public WeiShopUpdateDiscountView discountView;
    public TextView salesView;
    /**
     * Holds exactly three slots that map one-to-one onto commodityViewIds; bindCommodityImages and
     * clearCommodityImages index 0 to 2 directly, so both arrays must stay length three.
     */
    public WdImageView[] commodityImages = new WdImageView[3];

    public View itemsLayout;
    public View newLayout;

    private SyveVanListener itemListener;
    public TextView updateTipView;
    public TextView newNumView;
    public ImageView rightArrow;

    public RelativeLayout rootLayout;
    public TextView guideTipView;
    /**
     * Written by bind in the update and promotion branches and read by the strip click listener
     * when the click happens, so a click uses the values from the most recent bind of this row.
     */
    String jumpUrl;
    int listType;
    private static final int[] commodityViewIds = new int[] { R.id.wdb_commodity_one,
            R.id.wdb_commodity_two, R.id.wdb_commodity_three
    };

    /**
     * Tab key that bind compares with "all" and that navigateToUri passes to
     * ItemCategory.getTabName for tracking; it must be non-null because bind calls equals on it.
     */
    String collectTab;

    public SyveVanViewHolder2(LayoutInflater inflater, ViewGroup parent, SyveVanListener listener, String collectTab) {
        super(inflater.inflate(R.layout.wdb_my_shop_collect_item_new_layout, parent, false));
        this.collectTab = collectTab;
        rootLayout = itemView.findViewById(R.id.rl_item_root);
        shopLogo = (WdImageView) itemView.findViewById(R.id.wdb_shop_logo);
        feedShieldView = (TextView) itemView.findViewById(R.id.feed_shield_view);
        shopNameView = (TextView) itemView.findViewById(R.id.wdb_shop_name);
        shopArea = itemView.findViewById(R.id.rl_shop_area);
        moreButton = (ImageView) itemView.findViewById(R.id.wdb_img_more);
        discountView = itemView.findViewById(R.id.wdb_shop_commodity_pic_area);
        salesView = (TextView) itemView.findViewById(R.id.text_sales);
        if (commodityImages != null) {
            // The double bound means a mismatch between the two arrays leaves extra slots null
            // instead of throwing here.
            for (int i = 0; i < commodityImages.length && i < commodityViewIds.length; i++) {
                commodityImages[i] = (WdImageView) itemView.findViewById(commodityViewIds[i]);
            }
        }
        newLayout = itemView.findViewById(R.id.shop_new_layout);
        newNumView = (TextView) itemView.findViewById(R.id.shop_new_num);
        itemsLayout = itemView.findViewById(R.id.rl_items);
        updateTipView = itemView.findViewById(R.id.wdb_my_tv_num);
        rightArrow = itemView.findViewById(R.id.wdb_my_iv_right);
        guideTipView = itemView.findViewById(R.id.wdb_my_shop_tip);

        collectButton = itemView.findViewById(R.id.wdb_btn_collect);

        itemListener = listener;
    }
    /**
     * Expects shop.baseShop to be non-null, since its fields are read without checks. Every view
     * is set to a definite visibility on each call so that state from a previously bound shop does
     * not leak into this row.
     */
    public void bind(RecentShop shop, int position){
        shopLogo.load(shop.baseShop.shopLogo);
        if (!TextUtils.isEmpty(shop.baseShop.shopName)) {
            shopNameView.setText(shop.baseShop.shopName);
            shopNameView.setVisibility(View.VISIBLE);
        } else {
            shopNameView.setVisibility(View.GONE);
        }
        if(shop.feedShield){
            feedShieldView.setVisibility(View.VISIBLE);
        }else{
            feedShieldView.setVisibility(View.GONE);
        }
        // Collected shops show the more menu; others show the collect button. The two never appear
        // together, and bindClickListeners relies on that visibility to pick which one gets a
        // listener.
        if(shop.isCollect){
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setImageResource(R.drawable.wdb_my_menu_more);
            collectButton.setVisibility(View.GONE);
        }else{
            collectButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }

        // Builds a line from the trade count and the fixed special-follow label, joined by " | "
        // when both are present, for example a count line, then " | ", then the label.
        StringBuffer salesBuffer = new StringBuffer();
        if(shop.tradeCount > 0) {
            salesBuffer.append(salesView.getContext().getString(R.string.wdb_my_buy_count1, "" + shop.tradeCount));
        }
        if(shop.specialCollect){
            if(salesBuffer.length()>0){
                salesBuffer.append(" | ");
            }
            salesBuffer.append("已特别关注");
        }
        // True when either flag is set and there are items to show, meaning the item strip will be
        // visible below the sales line.
        boolean isHaveActivity = false;
        if(shop.shopUpdate && shop.itemList!= null && !shop.itemList.isEmpty()){
            isHaveActivity =true;
        }
        if(shop.shopPromotion && shop.itemList!= null && !shop.itemList.isEmpty()){
            isHaveActivity =true;
        }
        if(!TextUtils.isEmpty(salesBuffer)){
            salesView.setText(salesBuffer);
            salesView.setVisibility(View.VISIBLE);
        }else if(isHaveActivity){
            salesView.setVisibility(View.INVISIBLE);
        }else{
            salesView.setVisibility(View.GONE);
        }

        StringBuffer numBuffer = new StringBuffer();
        // Caps the shown count text: 150 becomes "150+", while 99 stays "99". Note the raw number
        // is kept, not replaced by 99.
        if (shop.number > 99) {
            numBuffer.append(shop.number).append("+");
        } else {
            numBuffer.append(shop.number);
        }
        StringBuffer stringBuffer = new StringBuffer();
        // The update state wins over promotion when both flags are set, because this branch is
        // tested first; each branch sets the tip text, color, icon, link and listType.
        if(shop.shopUpdate && shop.itemList!= null && !shop.itemList.isEmpty()){
            itemsLayout.setVisibility(View.VISIBLE);
            // Called with the sales text so the strip's top margin and the more button's alignment
            // follow whether the sales line is empty.
            updateLayoutMargins(salesBuffer.toString(), this);
            this.updateTipView.setText(this.updateTipView.getContext().getString(R.string
                    .wdb_my_shop_update, numBuffer.toString()));
            this.updateTipView.setTextColor(Color.parseColor("#09bb07"));
            this.rightArrow.setImageResource(R.drawable.wdb_my_shop_new);

            stringBuffer.append("weidianbuyer://wdb/shop_new_list?shopId=").append(shop.baseShop.shopId).append("&adsk=").append(shop.baseShop.adsk);
            // listType 1 marks the update link and 2 the promotion link; it is sent as the "type"
            // field of the tracking event.
            listType = 1;
            jumpUrl = stringBuffer.toString();

            final RecentShop shopTemp = shop;
            final int positionTemp = position;
            // One listener instance is shared by the strip background and each visible item
            // picture, so all of them track and open the same link.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToUri(v.getContext(), jumpUrl, shopTemp, positionTemp, listType);
                }
            };
            bindCommodityImages(shop, this, position, onClickListener);
            this.itemsLayout.setOnClickListener(onClickListener);
        }else if(shop.shopPromotion && shop.itemList!= null && !shop.itemList.isEmpty()){
            updateLayoutMargins(salesBuffer.toString(), this);
            itemsLayout.setVisibility(View.VISIBLE);
            this.updateTipView.setText(this.updateTipView.getContext().getString(R.string
                    .wdb_my_shop_promotion, numBuffer.toString()));
            this.updateTipView.setTextColor(Color.parseColor("#FF1F50"));
            this.rightArrow.setImageResource(R.drawable.wdb_my_shop_chuxiao);

            stringBuffer.append("weidianbuyer://wdb/shop_detail?shopId=").append(shop.baseShop.shopId).append("&tabId=3").append("&adsk=").append(shop.baseShop.adsk);
            listType = 2;
            jumpUrl = stringBuffer.toString();

            final RecentShop shopTemp = shop;
            final int positionTemp = position;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToUri(v.getContext(), jumpUrl, shopTemp, positionTemp, listType);
                }
            };
            bindCommodityImages(shop, this, position, onClickListener);
            this.itemsLayout.setOnClickListener(onClickListener);
        }else {
            // With no strip to show, the pictures are cleared so a recycled row does not keep
            // images from another shop.
            clearCommodityImages(this);
            itemsLayout.setVisibility(View.GONE);
        }

        bindClickListeners(moreButton, collectButton, shopArea, shop, position);
        // The guide tip only appears on the row at index 1 of the "all" tab, and only until it is
        // tapped once. The stored flag defaults to true and is set to false on tap, which hides
        // the tip on later binds.
        if(collectTab.equals("all") && position ==1){
            if(FileUtil.loadBoolean(this.guideTipView.getContext(),"wdb_my_shop_tip_",true)){
                this.guideTipView.setVisibility(View.VISIBLE);
                this.guideTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtil.saveBoolean(SyveVanViewHolder2.this.guideTipView.getContext(),"wdb_my_shop_tip_",false);
                        SyveVanViewHolder2.this.guideTipView.setVisibility(View.GONE);
                    }
                });
            }else{
                this.guideTipView.setVisibility(View.GONE);
            }
        }else{
            this.guideTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Both lookups cast to RelativeLayout.LayoutParams, so the strip and the more button must sit
     * inside a RelativeLayout. Because these params persist on recycled views, each branch removes
     * the opposite rule by passing 0 before adding its own. With an empty sales line the strip
     * gets a -11dp top margin and the button aligns to the top; otherwise the margin is 9dp and
     * the button is centered vertically.
     */
    private void updateLayoutMargins(String text, SyveVanViewHolder2 viewHolder) {
        RelativeLayout.LayoutParams seperateLayoutParams =
            (RelativeLayout.LayoutParams) viewHolder.itemsLayout
                .getLayoutParams();
        RelativeLayout.LayoutParams moreLayoutParams =
            (RelativeLayout.LayoutParams) viewHolder.moreButton
                .getLayoutParams();

        if (TextUtils.isEmpty(text)) {
            seperateLayoutParams.topMargin = ScreenUtils.dp2px(viewHolder.itemsLayout.getContext(),-11.0f);
            moreLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            moreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }else {
            moreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            seperateLayoutParams.topMargin = ScreenUtils.dp2px(viewHolder.itemsLayout.getContext(),9.0f);
            moreLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }

    private void trackCollectShopNew(String tabName,String shopId,String adsk,String adTag,int position,int type) {
        // Sends one "collect_shop_new" click event carrying the tab name, shop ids, ad flag, row
        // position and link type.
        Map<String, Object> map = new HashMap<>(1);
        map.put("tabName", tabName);
        map.put("shopId", shopId);
        map.put("adsk", adsk);
        map.put("adTag", adTag);
        map.put("positionIndex", position);
        map.put("type", type);
        WDUT.trackClickEvent("collect_shop_new", map);
    }

    private void navigateToUri(Context context, String uri, RecentShop shop, int position, int type) {
        // adTag is "1" when the shop has a non-empty tag and "0" otherwise; the event is tracked
        // before navigation starts.
        String adTag = "0";
        if (!TextUtils.isEmpty(shop.tag)) {
            adTag = "1";
        }
        trackCollectShopNew(ItemCategory.getTabName(collectTab), shop.baseShop.shopId, shop.baseShop.adsk, adTag, position, type);
        Nav.from(context).toUri(uri);
    }

    /**
     * The shop area always opens the detail page. Only the visible one of the collect and more
     * buttons gets a new listener, so bind must set their visibility before calling this. The
     * hidden button keeps any older listener, but it is GONE and cannot be tapped.
     */
    private void bindClickListeners(final View moreButton, final View collectButton, final ViewGroup shopArea, final RecentShop shop, final int position) {
        shopArea.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openShopDetail(shop, position);
            }
        });

        if(collectButton.getVisibility() == View.VISIBLE) {
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(itemListener != null) {
                        itemListener.onCollectClick(v, shop);
                    }
                }
            });
        }
        else if(moreButton.getVisibility() == View.VISIBLE) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onItemClick(v, shop);
                }
            });
        }
    }

    private void clearCommodityImages(SyveVanViewHolder2 viewHolder) {
        // Resets all three slots: clears the image, hides the view and removes rounding that an
        // earlier bind may have set.
        for (int i = 0; i < 3; i++) {
            viewHolder.commodityImages[i].clear();
            viewHolder.commodityImages[i].setVisibility(View.GONE);
            viewHolder.commodityImages[i].setCornersRadius(0);
        }
    }

    private void bindCommodityImages(RecentShop shop, SyveVanViewHolder2 viewHolder,
                                     int position, View.OnClickListener onClickListener) {
        // The radius is computed in pixels from 3dp on the app context, not the row's context.
        int cornerRadius = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(),3.0f);
        if(shop.itemList != null && shop.itemList.size() > 0){
            int itemTotals;
            // At most three pictures are shown; a shop with 5 items shows items 0 to 2, and one
            // with 2 items shows 0 and 1 and clears slot 2.
            if (shop.itemList.size() > 3) {
                itemTotals = 3;
            } else {
                itemTotals = shop.itemList.size();
            }
            for (int i = 0; i<itemTotals; i++) {
                RecentShop.ItemInfo item = shop.itemList.get(i);
                viewHolder.commodityImages[i].setVisibility(View.VISIBLE);
                viewHolder.commodityImages[i].load(item.itemMainPic);
                viewHolder.commodityImages[i].setOnClickListener(onClickListener);
                // The radius is reset on every visible slot first, so only the ends chosen below
                // end up rounded.
                viewHolder.commodityImages[i].setCornersRadius(0);
            }
            for (int i = itemTotals; i < 3 ;i++ ) {
                viewHolder.commodityImages[i].clear();
                viewHolder.commodityImages[i].setVisibility(View.GONE);
                viewHolder.commodityImages[i].setCornersRadius(0);
            }
            // A single picture is rounded on all corners. With 2 or 3 pictures the first gets the
            // radius in its first and fourth corner arguments and the last in its second and
            // third; for 3 pictures the middle one stays square.
            if(itemTotals == 1){
                viewHolder.commodityImages[0].setCornersRadius(cornerRadius);
            }else if(itemTotals > 1 && itemTotals < 4){
                viewHolder.commodityImages[0].setCornersRadius(cornerRadius, 0 ,0 , cornerRadius);
                viewHolder.commodityImages[itemTotals-1].setCornersRadius(0 ,cornerRadius , cornerRadius , 0);
            }
        }
    }

    /**
     * Opens the shop detail route with shop_id and adsk, then tracks a "collect_shop_shop" event.
     * This event sends tabName as the constant 1, not the tab key held by collectTab.
     */
    private void openShopDetail(RecentShop shop, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shop.baseShop.shopId);
        map.put("adsk", shop.baseShop.adsk);
        WDBRoute.shopDetail(Globals.getApplication(), map);

        Map<String, Object> properties = new HashMap<>(6);
        properties.put("shopId", shop.baseShop.shopId);
        properties.put("spoor", shop.baseShop.spoor);
        properties.put("adsk", shop.baseShop.adsk);
        properties.put("tabName", 1);
        properties.put("positionIndex", position);
        WDUT.trackClickEvent("collect_shop_shop", properties);
    }

    /**
     * Passes the tapped more button and the shop to the listener; does nothing if no listener was
     * given.
     */
    private void onItemClick(View v, RecentShop shop) {
        if(itemListener != null) {
            itemListener.onShopClick(v, shop);
        }
    }

}
