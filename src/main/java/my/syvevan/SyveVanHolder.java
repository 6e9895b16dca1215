/*
 * Binds one row of the shop-collection list. The constructor inflates the row layout and caches
 * its child views, and bind fills them from a WeiSyveVanItemBean. The suggestMode flag, fixed at
 * construction, sets the more-button icon, which of the more and collect buttons appears, and some
 * event names. The item's type (0 or 1) splits the tracking paths as well. Clicks open shop, goods
 * or update-feed pages through WDBRoute and log through WDUT, while more-button taps are handed to
 * the ActionListener. Up to four hot-sale products fill the slots, one fewer when the shop has
 * updates.
 */
package my.syvevan;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanProduct;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.ui.view.DynamicMessageCollectBtn;
import com.jalnelix.android.wdb.my.ui.view.UpdateDiscountItem;
import com.jalnelix.android.wdb.my.ui.widget.WeiShopUpdateDiscountView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike ShopRecommendHolder, this holder inflates its own layout and registers a separate
 * anonymous listener for each clickable area.
 */
public class SyveVanHolder extends BaseViewHolder {
    /**
     * 热销商品组件Ids
     */
    private static final int[] commodityIds = new int[]{
            R.id.wdb_commodity_one,
            R.id.wdb_commodity_two,
            R.id.wdb_commodity_three,
            R.id.wdb_commodity_four,
    };
    public WdImageView logoView;
    public TextView shieldView;
    public TextView shopNameView;
    public ViewGroup shopArea;
    public ImageView moreButton;
    public DynamicMessageCollectBtn collectBtn;
    /**
     * Filled in commodityIds order by the constructor, and bindHotItems indexes slots 0 to 3
     * directly.
     */
    public UpdateDiscountItem[] itemViews = new UpdateDiscountItem[4];
    public WeiShopUpdateDiscountView picArea;
    public TextView salesView;
    public TextView buyCountView;
    public TextView recommendView;
    public View newLayout;
    public TextView newNumView;
    public View newNoticeView;//新店
    public View itemsLayout;
    public ImageView specialIcon;//精选集
    /**
     * Set once per holder, so every row bound by the same holder uses one mode.
     */
    private boolean suggestMode;
    /**
     * May be null; notifyListener checks for that before each call.
     */
    private ActionListener listener;
    /**
     * The layout is inflated with attachToRoot false, which leaves adding the row to its parent to
     * the list.
     */
    public SyveVanHolder(LayoutInflater inflater, ViewGroup parent, boolean suggestMode,ActionListener listener) {
        super(inflater.inflate(R.layout.wdb_my_shop_collect_item_layout, parent, false));
        logoView = (WdImageView) itemView.findViewById(R.id.wdb_shop_logo);
        shieldView= (TextView)itemView.findViewById(R.id.feed_shield_view);
        shopNameView = (TextView) itemView.findViewById(R.id.wdb_shop_name);
        shopArea= (ViewGroup) itemView.findViewById(R.id.rl_shop_area);
        moreButton= (ImageView) itemView.findViewById(R.id.wdb_img_more);
        collectBtn = (DynamicMessageCollectBtn) itemView.findViewById(R.id.wdb_dynamic_message_shop_collect);
        picArea = (WeiShopUpdateDiscountView) itemView.findViewById(R.id.wdb_shop_commodity_pic_area);
        salesView = (TextView) itemView.findViewById(R.id.text_sales);
        buyCountView=itemView.findViewById(R.id.text_buy_count);
        recommendView=itemView.findViewById(R.id.text_rec);
        if (itemViews != null) {
            for (int i = 0; i < itemViews.length && i < commodityIds.length; i++) {
                itemViews[i] = (UpdateDiscountItem) itemView.findViewById(commodityIds[i]);
            }
        }
        newLayout=itemView.findViewById(R.id.shop_new_layout);
        newNumView=itemView.findViewById(R.id.shop_new_num);
        newNoticeView=itemView.findViewById(R.id.new_shop_notice);
        itemsLayout=itemView.findViewById(R.id.rl_items);
        specialIcon=itemView.findViewById(R.id.img_special);
        this.suggestMode=suggestMode;
        this.listener=listener;
    }

    /**
     * Every visual state is set in both directions, so a recycled row keeps no badge, icon or text
     * from an earlier item.
     */
    public void bind(final WeiSyveVanItemBean collectItem, final int position) {
        logoView.load(collectItem.shopLogo);
        shopNameView.setText(collectItem.shopName);
        if (collectItem.feedShield){
            shieldView.setVisibility(View.VISIBLE);
        }else {
            shieldView.setVisibility(View.GONE);
        }
        // A zero or negative sales count yields an empty string, so salesView shows nothing.
        salesView.setText(formatSales(collectItem.salesAll));
        // Only adIcon equal to 1 puts the ad drawable at the end of the sales text; any other
        // value clears the compound drawables.
        if (collectItem.adIcon == 1){
            salesView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.wdb_my_ad,0);
        }else {
            salesView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        specialIcon.setVisibility(collectItem.specialCollect?View.VISIBLE:View.GONE);
        if (suggestMode){
            moreButton.setImageResource(R.drawable.wdb_my_menu_more_vertical);
        }else {
            moreButton.setImageResource(R.drawable.wdb_my_menu_more);
        }
        // The purchase count appears only in suggest mode, for type 0 items with a positive
        // buyNum; in every other case it is GONE.
        if (suggestMode&&collectItem.buyNum>0&&collectItem.type==0){
            buyCountView.setText(buyCountView.getContext().getString(R.string.wdb_my_buy_count,collectItem.buyNum));
            buyCountView.setVisibility(View.VISIBLE);
        }else {
            buyCountView.setVisibility(View.GONE);
        }
        if (collectItem.hasNew){
            newNoticeView.setVisibility(View.VISIBLE);
        }else {
            newNoticeView.setVisibility(View.GONE);
        }
        bindActions(moreButton,shopArea,collectBtn,collectItem,position);
        // A recommendation reason is shown only for type 1 items whose reason is non-empty.
        if (collectItem.type==1&&!TextUtils.isEmpty(collectItem.recommendReason)){
            recommendView.setVisibility(View.VISIBLE);
            recommendView.setText(collectItem.recommendReason);
        }else {
            recommendView.setVisibility(View.GONE);
        }
        bindHotItems(collectItem, this,position);
    }
    /**
     * Counts above 9999 are shown in units of ten thousand with one decimal. For example, 12345 /
     * 10000f = 1.2345 formats as "1.2", and 99999 gives "10.0"; counts from 1 to 9999 are shown as
     * plain digits.
     */
    private String formatSales(long count){
        if (count<=0)return "";
        String saleString;
        if (count > 9999) {
            saleString = new DecimalFormat(".0").format(count/10000f);
            saleString="销量 " +saleString+ "万";
        } else {
            saleString = count <=0 ?"0":""+count;
            saleString="销量 " +saleString;
        }
        return saleString;
    }


    /**
     * The two buttons depend on suggestMode and type. In suggest mode a type 0 item shows only the
     * more button and a type 1 item only the collect button; outside suggest mode only the collect
     * button is shown.
     */
    private void bindActions(final View moreView, ViewGroup shopArea, final DynamicMessageCollectBtn collectBtn, final WeiSyveVanItemBean collectItem, final int position) {
        shopArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopDetail(collectItem,position);
            }
        });
        moreView.setVisibility(suggestMode&&collectItem.type==0?View.VISIBLE:View.GONE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener(v,collectItem);
            }
        });
        collectBtn.setVisibility(!suggestMode||collectItem.type==1?View.VISIBLE:View.GONE);
        // Every change is written back into hasFavorite, but only a follow is logged and an
        // unfollow is not. Type 0 includes spoor only outside suggest mode, while type 1 always
        // includes it and picks its event name by mode.
        collectBtn.bindShop(new DynamicMessageCollectBtn.CollectStateListener() {
            @Override
            public void onCollectChanged(boolean alreadyCollect) {
                collectItem.hasFavorite = alreadyCollect;
                if (alreadyCollect) {
                    if (collectItem.type==0){
                        HashMap maps = new HashMap(1);
                        maps.put("shopId", collectItem.shopId);
                        if (!suggestMode){
                            maps.put("spoor",collectItem.spoor);
                        }
                        WDUT.commitClickEvent("collect_shop_follow", maps);
                    }else {
                        HashMap maps = new HashMap(2);
                        maps.put("shopId", collectItem.shopId);
                        maps.put("spoor",collectItem.spoor);
                        WDUT.commitClickEvent(suggestMode?"collect_shop_sug_follow":"likeshop_follow", maps);
                    }

                }
            }
        }, collectItem.hasFavorite, new DynamicMessageCollectBtn.SyveVanParams(collectItem.shopId));
    }

    /**
     * Binds the update badge and the product slots. Both depend on shopUpdateCount, which reserves
     * the last slot whenever the badge is shown.
     */
    private void bindHotItems(final WeiSyveVanItemBean collectItem, final SyveVanHolder holder, final int position) {
        // The badge click does nothing when shopId is empty. Otherwise it logs collect_shop_new
        // with tabName fixed at 1 and opens the shop's update feed.
        if (collectItem.shopUpdateCount>0){
            holder.newLayout.setVisibility(View.VISIBLE);
            holder.newNumView.setText(String.valueOf(collectItem.shopUpdateCount));
            holder.newLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(collectItem.shopId)){
                        HashMap maps=new HashMap(1);
                        maps.put("shopId",collectItem.shopId);
                        maps.put("tabName",1);
                        maps.put("adsk",collectItem.adsk);
                        maps.put("positionIndex",position);
                        maps.put("adContent",collectItem.isAdShop);
                        WDUT.trackClickEvent("collect_shop_new", maps);
                        Map params=new HashMap();
                        params.put("shop_id",collectItem.shopId);
                        params.put("adsk",collectItem.adsk);
                        WDBRoute.feedDisDetail(Globals.getApplication(),params);
                    }
                }
            });
        }else {
            holder.newLayout.setVisibility(View.GONE);
        }
        // With no hot items, the slots are made INVISIBLE and the product row GONE, and views
        // already in that state are left untouched.
        if (collectItem.hotSaleItems == null || collectItem.hotSaleItems.isEmpty()) {
            for (int i = 0; i < holder.itemViews.length; i++) {
                if (holder.itemViews[i].getVisibility() != View.INVISIBLE) {
                    holder.itemViews[i].setVisibility(View.INVISIBLE);
                }
            }
            if (holder.itemsLayout.getVisibility() != View.GONE) {
                holder.itemsLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (holder.itemsLayout.getVisibility() != View.VISIBLE) {
            holder.itemsLayout.setVisibility(View.VISIBLE);
        }
        holder.picArea.setGap(3);
        holder.picArea.setSize(4);
        WeiShopUpdateDiscountView.DiscountStrategy strategy = holder.picArea.setPolicy(WeiShopUpdateDiscountView.Policy.SHOP_COLLECT_ITEM, false);
        // The toggle strategy shows its first entry only when the shop has updates, in step with
        // the update badge.
        if (strategy instanceof WeiShopUpdateDiscountView.ToggleDiscountStrategy) {
            ((WeiShopUpdateDiscountView.ToggleDiscountStrategy) strategy).setShowFirst(collectItem.shopUpdateCount>0);
        }
        List<SyveVanProduct> hotList = filterProducts(collectItem.hotSaleItems);
        for (int i = 0; i < 4; i++) {
            // commodityIds.length - 1 is 3, so the fourth slot is hidden while updates exist. For
            // example, with shopUpdateCount 2 and five products, slots 0 to 2 are bound and slot 3
            // is GONE.
            if (collectItem.shopUpdateCount>0&&i==commodityIds.length-1){
                holder.itemViews[i].setVisibility(View.GONE);
            }
            else if (i < hotList.size()) {
                holder.itemViews[i].bindProduct(hotList.get(i), i);
                holder.itemViews[i].setVisibility(View.VISIBLE);
                // The per-slot values are captured as finals so each listener opens its own
                // product.
                final String itemId = hotList.get(i).itemId;
                final boolean isNewItem=hotList.get(i).isNewItem;
                final String adsk=hotList.get(i).adsk;
                holder.itemViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGoodsDetail(itemId, collectItem, isNewItem,position,adsk);
                    }
                });
            } else {
                holder.itemViews[i].setVisibility(View.GONE);
            }
        }
    }
    /**
     * The shop page opens before tracking runs. Type 0 logs through trackClickEvent with adContent
     * as 1 or 0, and other types log through commitClickEvent under a name that depends on
     * suggestMode.
     */
    private void openShopDetail(WeiSyveVanItemBean collectItem,int position){
        Map params=new HashMap();
        params.put("shop_id",collectItem.shopId);
        params.put("adsk",collectItem.adsk);
        WDBRoute.shopDetail(Globals.getApplication(),params);
        if (collectItem.type==0){
            HashMap maps = new HashMap(6);
            maps.put("shopId", collectItem.shopId);
            maps.put("spoor", collectItem.spoor);
            maps.put("adsk", collectItem.adsk);
            maps.put("adContent", collectItem.isAdShop ? 1 : 0);
            maps.put("tabName", 1);
            maps.put("positionIndex", position);
            WDUT.trackClickEvent("collect_shop_shop", maps);
        }else {
            HashMap maps = new HashMap(2);
            maps.put("shopId", collectItem.shopId);
            maps.put("spoor",collectItem.spoor);
            maps.put("adsk",collectItem.adsk);
            WDUT.commitClickEvent(suggestMode?"collect_shop_sug_shop":"likeshop_shop", maps);
        }
    }
    /**
     * Removes null entries from the model's own list in place and returns it; a null or empty list
     * yields a shared empty list.
     */
    private List<SyveVanProduct> filterProducts(ArrayList<SyveVanProduct> products) {
        if (products == null || products.isEmpty()) {
            return Collections.emptyList();
        }
        products.removeAll(Collections.singleton(null));
        return products;
    }
    /**
     * Its adsk fallback matches ShopRecommendHolder.openGoodsDetail.
     */
    private void openGoodsDetail(String itemId, final WeiSyveVanItemBean collectItem, boolean isNewItem,int position,String adsk) {
        if (TextUtils.isEmpty(adsk)){
            adsk=collectItem.adsk;
        }
        Map params=new HashMap();
        params.put("product_id",itemId);
        params.put("adsk",adsk);
        WDBRoute.goodsDetail(Globals.getApplication(),params);
        // Type 0 items report whether the product is new ("new" or "normal") along with position
        // and ad flag. Other types report only the ids, spoor and adsk, under an event name that
        // depends on suggestMode.
        if (collectItem.type==0){
            HashMap maps = new HashMap(7);
            maps.put("itemId", itemId);
            maps.put("shopId", collectItem.shopId);
            maps.put("type",isNewItem?"new":"normal");
            maps.put("spoor", collectItem.spoor);
            maps.put("adsk", adsk);
            maps.put("positionIndex", position);
            maps.put("adContent", collectItem.isAdShop ? 1 : 0);
            WDUT.trackClickEvent("collect_shop_item", maps);
        }else {
            HashMap maps = new HashMap(3);
            maps.put("shopId", collectItem.shopId);
            maps.put("spoor",collectItem.spoor);
            maps.put("itemId",itemId);
            maps.put("adsk",adsk);
            WDUT.commitClickEvent(suggestMode?"collect_shop_sug_item":"likeshop_item", maps);
        }

    }
    /**
     * Callback for the more button, given the tapped view and the row's item.
     */
    public interface ActionListener{
        void onAction(View actionView,WeiSyveVanItemBean item);
    }
    /**
     * With no listener, a tap on the more button has no effect.
     */
    private void notifyListener(View actionView,WeiSyveVanItemBean item){
        if (listener!=null){
            listener.onAction(actionView,item);
        }
    }
}
