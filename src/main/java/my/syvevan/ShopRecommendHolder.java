/*
 * Binds one recommended-shop card in a list. The constructor looks up the child views once, and
 * bind fills them from a RecommendShopResponse.ShopItemListBean. Click handlers open the shop,
 * goods or video page and report click events through WDUT. bind stores the item as the tag of
 * each clickable shop area and records the position, and onClick and the product listeners later
 * read both. Up to four hot-sale products fill the fixed product slots, and the category given at
 * construction selects the tab name reported when a product is opened.
 */
package my.syvevan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ItemCategory;
import com.jalnelix.android.wdb.my.thor.model.collect.RecommendShopResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanProduct;
import com.jalnelix.android.wdb.my.ui.view.CareButton;
import com.jalnelix.android.wdb.my.ui.view.DynamicMessageCollectBtn;
import com.jalnelix.android.wdb.my.ui.view.OtherCollectItemView;
import com.jalnelix.android.wdb.my.ui.widget.WeiShopUpdateDiscountView;
import com.jalnelix.android.wdb.my.util.NumberFormatUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The holder is also the click listener for the five shop-level areas, and onClick tells them
 * apart by view id.
 */
public final class ShopRecommendHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Layout ids of the four product slots, matched by index to itemViews; the constructor fills
     * only as many slots as both arrays have.
     */
    private static final int[] commodityIds = new int[]{
            R.id.wdb_commodity_one,
            R.id.wdb_commodity_two,
            R.id.wdb_commodity_three,
            R.id.wdb_commodity_four,
    };
    /**
     * bindItems indexes slots 0 to 3 directly, so this array and commodityIds need to keep four
     * entries each.
     */
    public OtherCollectItemView[] itemViews = new OtherCollectItemView[4];

    /**
     * 推荐tab类型空间
     */
    public View shopNameLayout;
    public View shopDesLayout;
    public WdImageView logoView;
    public TextView shopNameView;
    public TextView desView;
    public CareButton careButton;
    public View itemsLayout;
    public WeiShopUpdateDiscountView picArea;
    public WdImageView specialLogoView;
    public WdImageView adView;
    public TextView userNameView;
    public TextView userDescView;
    public View sayLayout;
    /**
     * Passed to ItemCategory.getTabName whenever a product or video is opened, to fill the tabName
     * field of the click event.
     */
    String category;
    public View recommendRoot;
    /**
     * Reported as tabName in shop-area click events, except for cards of type
     * ShopCard.TYPE_CARD_RECENT, which report 0.
     */
    int tabIndex;
    /**
     * Overwritten on every bind and read later by the click handlers, so events carry the position
     * of the most recent bind.
     */
    int position;
    /**
     * The category and tabIndex only feed tracking; the view lookups cast to the widget types the
     * layout is expected to hold.
     */
    public ShopRecommendHolder(View root, String category, int tabIndex) {
        super(root);
        this.category = category;
        this.tabIndex = tabIndex;
        shopNameLayout = root.findViewById(R.id.ll_shop_name);
        shopDesLayout=root.findViewById(R.id.ll_shop_des);
        itemsLayout = root.findViewById(R.id.rl_items);
        logoView = (WdImageView) root.findViewById(R.id.wdb_shop_logo);
        shopNameView = (TextView) root.findViewById(R.id.wdb_shop_name);
        desView = (TextView) root.findViewById(R.id.text_des);
        careButton = (CareButton) root.findViewById(R.id.wdb_dynamic_collect_tv);
        picArea = (WeiShopUpdateDiscountView) root.findViewById(R.id.wdb_shop_commodity_pic_area);
        specialLogoView = (WdImageView) root.findViewById(R.id.wdb_my_shop_special_logo);
        adView = (WdImageView) root.findViewById(R.id.wdb_my_shop_ad);
        recommendRoot = root.findViewById(R.id.wdb_my_shop_collect_recommend_root);
        sayLayout = root.findViewById(R.id.rl_say);
        userNameView = (TextView) root.findViewById(R.id.tv_user_name);
        userDescView = (TextView) root.findViewById(R.id.tv_user_desc);
        if (itemViews != null) {
            for (int i = 0; i < itemViews.length && i < commodityIds.length; i++) {
                itemViews[i] = (OtherCollectItemView) root.findViewById(commodityIds[i]);
            }
        }
    }

    /**
     * Each call overwrites text, visibility, listeners and tags, so a recycled holder shows
     * nothing left over from an earlier item.
     */
    public void bind(final RecommendShopResponse.ShopItemListBean item,final int position) {
        this.position = position;
        shopNameView.setText(item.shopName);
        logoView.load(item.shopLogo);
        // The description joins the repurchase rate and the total sales with " | ". For example, a
        // non-empty repurRatePercent and salesAll 1200 give both formatted strings, while with
        // neither present desView is set to empty text.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(item.repurRatePercent)) {
            sb.append(itemView.getContext().getString(R.string.wdb_my_buy_huitou, item.repurRatePercent));
        }
        // salesAll is formatted by NumberFormatUtil before it is put into the string resource.
        if (item.salesAll > 0) {
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(itemView.getContext().getString(R.string.wdb_my_buy_num, NumberFormatUtil.formatCount(item.salesAll)));
        }
        desView.setText(sb);

        // Products are bound before the follow button, and both steps are independent of each
        // other.
        bindItems(item, this, position);
        careButton.setTypeface(FontUtils.getBoldFontTypeFace());
        // The listener writes the new state back into the item, so a later bind of the same item
        // starts the button in that state. It also logs follow_shop with type 1 for follow and 0
        // for unfollow.
        careButton.bind(new DynamicMessageCollectBtn.CollectStateListener() {
            @Override
            public void onCollectChanged(boolean alreadyCollect) {
                item.hasFavorite = alreadyCollect;
                HashMap maps=new HashMap(5);
                maps.put("shopId",item.shopId);
                maps.put("adsk",item.adsk);
                maps.put("actionName","go_follow");
                maps.put("type",alreadyCollect?1:0);
                WDUT.trackClickEvent("follow_shop", maps);
            }
        }, item.hasFavorite, new DynamicMessageCollectBtn.SyveVanParams(item.shopId),item);
        // Both branches set visibility explicitly because a recycled view may still show the
        // previous shop's logo.
        if (TextUtils.isEmpty(item.shopSpecialLogo)) {
            specialLogoView.setVisibility(View.GONE);
        } else {
            specialLogoView.setVisibility(View.VISIBLE);
            specialLogoView.load(item.shopSpecialLogo);
        }
        if (TextUtils.isEmpty(item.adIcon)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adView.load(item.adIcon);
        }
        // The quote row is shown whenever a saying exists, even if it has no author and its texts
        // end up empty.
        if (item.saying!=null){
            sayLayout.setVisibility(View.VISIBLE);
            // The name and description texts are filled from authorInfo, and cleared when it is absent.
            if (item.saying.authorInfo!=null){
                userNameView.setText(item.saying.authorInfo.userNickName+"说："+item.saying.text);
                userDescView.setText(item.saying.authorInfo.userDesc+"的");
            } else {
                userNameView.setText("");
                userDescView.setText("");
            }
        }else {
            sayLayout.setVisibility(View.GONE);
        }

        // The tags are set on every bind so that onClick reads the item currently shown and not
        // one from before recycling.
        sayLayout.setOnClickListener(this);
        sayLayout.setTag(item);
        logoView.setOnClickListener(this);
        logoView.setTag(item);
        shopNameLayout.setOnClickListener(this);
        shopNameLayout.setTag(item);
        shopDesLayout.setOnClickListener(this);
        shopDesLayout.setTag(item);
        itemsLayout.setOnClickListener(this);
        itemsLayout.setTag(item);
    }

    /**
     * onClick returns without action when the tag is null, as it is before the first bind.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        ShopCard card= (ShopCard) v.getTag();
        if (card==null){
            return;
        }
        // Each of the five areas ends in the same shop-detail navigation, and only the tracking
        // event differs.
        if (id==R.id.rl_items ||id == R.id.wdb_shop_logo || id == R.id.ll_shop_name|| id == R.id.ll_shop_des|| id == R.id.rl_say) {
            RecommendShopResponse.ShopItemListBean itemBean= (RecommendShopResponse.ShopItemListBean) card;
            // A tap on the quote row logs adskcard_customer. Every other area logs adskcard_shop
            // with adContent fixed at 0.
            if (id==R.id.rl_say){
                HashMap maps=new HashMap(4);
                maps.put("shopId",itemBean.shopId);
                maps.put("tabName",card.getCardType()!= ShopCard.TYPE_CARD_RECENT ? tabIndex:0);
                maps.put("adsk",itemBean.adsk);
                maps.put("positionIndex",position);
                WDUT.trackClickEvent("adskcard_customer", maps);
            }else {
                HashMap maps=new HashMap(5);
                maps.put("shopId",itemBean.shopId);
                maps.put("tabName",card.getCardType()== ShopCard.TYPE_CARD_RECENT ? 0:tabIndex);
                maps.put("adsk",itemBean.adsk);
                maps.put("positionIndex",position);
                maps.put("adContent",0);
                WDUT.trackClickEvent("adskcard_shop", maps);
            }
            // The shop page receives the shop id and the card's adsk under the keys shop_id and
            // adsk.
            Map params=new HashMap();
            params.put("shop_id",itemBean.shopId);
            params.put("adsk",itemBean.adsk);
            WDBRoute.shopDetail(Globals.getApplication(),params);
        }
    }

    /**
     * With no hot items, the slots become INVISIBLE and the whole product row GONE. The visibility
     * checks skip setVisibility calls that would change nothing.
     */
    private void bindItems(final RecommendShopResponse.ShopItemListBean item, final ShopRecommendHolder holder, final int position) {
        if (item.hotSaleItems == null || item.hotSaleItems.isEmpty()) {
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
        // Gap 4 here. SyveVanHolder uses 3 for the same widget.
        holder.picArea.setGap(4);
        holder.picArea.setSize(4);
        // setPolicy returns the strategy in use; only a toggle strategy is asked to show its first
        // entry, and it is asked every time here.
        WeiShopUpdateDiscountView.DiscountStrategy strategy = holder.picArea.setPolicy(WeiShopUpdateDiscountView.Policy.SHOP_COLLECT_ITEM, false);
        if (strategy instanceof WeiShopUpdateDiscountView.ToggleDiscountStrategy) {
            ((WeiShopUpdateDiscountView.ToggleDiscountStrategy) strategy).setShowFirst(true);
        }
        // hotList may be the item's own list with its null entries removed, so its size can be
        // smaller than hotSaleItems before the call.
        List<SyveVanProduct> hotList = filterProducts(item.hotSaleItems);
        // The loop fills slots in order. For example, two products fill slots 0 and 1, and slots 2
        // and 3 become GONE; any product past the fourth is not shown.
        for (int i = 0; i < 4; i++) {
            if (i < hotList.size()) {
                holder.itemViews[i].bind(hotList.get(i), i);
                holder.itemViews[i].setVisibility(View.VISIBLE);
                // The fields are copied into finals for each slot, so each listener keeps its own
                // product even though the loop variable changes.
                final String itemId = hotList.get(i).itemId;
                final String adsk = hotList.get(i).adsk;
                final String videoId = hotList.get(i).videoId;
                holder.itemViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(videoId)) { // 非视频
                            openGoodsDetail(itemId, item, position, adsk);

                        } else { // 视频
                            openVideoList(videoId, item, position, v.getContext(), adsk);

                        }
                    }
                });
            } else {
                holder.itemViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nulls are removed from the given list in place and that same list is returned, so the model
     * itself loses its null entries; a null or empty input yields a shared empty list.
     */
    private List<SyveVanProduct> filterProducts(List<SyveVanProduct> products) {
        if (products == null || products.isEmpty()) {
            return Collections.emptyList();
        }
        products.removeAll(Collections.singleton(null));
        return products;
    }

    /**
     * An empty product adsk falls back to the shop's adsk before both navigation and tracking use
     * it, so the two always agree.
     */
    private void openGoodsDetail(String itemId, final RecommendShopResponse.ShopItemListBean item, int position, String adsk) {
        if (TextUtils.isEmpty(adsk)) {
            adsk=item.adsk;
        }
        Map params=new HashMap();
        params.put("product_id",itemId);
        params.put("adsk",adsk);
        WDBRoute.goodsDetail(Globals.getApplication(),params);
        // The tab name comes from the category given at construction rather than from tabIndex,
        // unlike the shop-area events.
        String tabName= ItemCategory.getTabName(category);
        HashMap maps=new HashMap(6);
        maps.put("itemId",itemId);
        maps.put("shopId",item.shopId);
        maps.put("adsk",adsk);
        maps.put("type","normal");
        maps.put("tabName",tabName);
        maps.put("positionIndex",position);
        WDUT.trackClickEvent("collect_shop_item", maps);
    }
    /**
     * The same adsk fallback applies here. The video list is opened through Nav with videoEntityId
     * and adsk joined into the query string as they are.
     */
    private void openVideoList(String videoId,final RecommendShopResponse.ShopItemListBean item,int position, Context context, String adsk) {
        if (TextUtils.isEmpty(adsk)){
            adsk=item.adsk;
        }
        Nav.from(context).toUri("weidianbuyer://wdb/full_video_list?videoEntityId="+videoId+"&adsk="+adsk);
        String tabName= ItemCategory.getTabName(category);
        HashMap maps=new HashMap(6);
        maps.put("videoEntityId",videoId);
        maps.put("shopId",item.shopId);
        maps.put("adsk",adsk);
        maps.put("type","video");
        maps.put("tabName",tabName);
        maps.put("positionIndex",position);
        WDUT.trackClickEvent("collect_shop_item", maps);
    }
}
