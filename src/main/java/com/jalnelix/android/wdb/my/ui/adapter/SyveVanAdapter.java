/*
 * Adapts a list of cards of mixed kinds: a recommendation title row, a row of similar-shop
 * recommendations, and rows for collected shops. Each card's getCollectCardType gives the view
 * type, onCreateDefViewHolder picks the layout for it, and convert hands off to bindCard, which
 * casts the card to the bean class for that type. A shop row's holder fills the logo, the name
 * with an optional badge image fetched asynchronously, the fan count, the location and ad icons,
 * the follow button and up to four products. Its click handlers open the shop, the user's profile,
 * a product or a video, and report click events. The suggestMode flag, fixed in the constructor
 * and passed to every shop holder, changes which event names are sent and whether spoor is
 * included.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectShopsBean;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanCard;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanProduct;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.ui.view.DynamicMessageCollectBtn;
import com.jalnelix.android.wdb.my.ui.view.OtherCollectItemView;
import com.jalnelix.android.wdb.my.ui.view.OtherShopRecView;
import com.jalnelix.android.wdb.my.ui.widget.WeiShopUpdateDiscountView;
import com.jalnelix.android.wdb.my.util.AppConfigUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.fetch.FetchImgForCallback;
import com.qualator.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.qualator.wdimage.imagelib.request.callback.WdImageFetchListener;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyveVanAdapter extends BaseQuickAdapter<SyveVanCard> {

    /**
     * Fixed at construction; only shop row holders use it, and only to choose analytics event
     * names and fields.
     */
    private boolean suggestMode;

    @Override
    protected int getDefItemViewType(int position) {
        // The type comes from the card itself, so mData and the position passed in must refer to
        // the same list.
        return mData.get(position).getCollectCardType();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SyveVanCard item, int position) {
        bindCard(baseViewHolder, item, position);
    }

    public SyveVanAdapter(boolean suggestMode) {
        this.suggestMode = suggestMode;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Any type not matched here gets a shop row holder, so bindCard's cast to
        // OtherSyveVanViewHolder relies on every type below 100 reaching that default branch.
        if (viewType == SyveVanCard.TYPE_CARD_MORE_TITLE) {
            return new BaseViewHolder(getItemView(R.layout.wdb_my_shop_rec_title, parent));
        } else if (viewType == SyveVanCard.TYPE_CARD_SIMILAR_COLLECT) {
            OtherShopRecView view = new OtherShopRecView(parent.getContext());
            return new BaseViewHolder(view);
        }
        return new OtherSyveVanViewHolder(mLayoutInflater, parent, suggestMode);
    }

    protected void bindCard(BaseViewHolder viewHolder, SyveVanCard data, int position) {
        int cardType = getDefItemViewType(position);
        // The similar-shop row receives the position so it can be reported with its shops; cards
        // that are neither this type nor below 100 get no binding beyond creation.
        if (cardType == SyveVanCard.TYPE_CARD_SIMILAR_COLLECT) {
            OtherShopRecView impressionView = (OtherShopRecView) viewHolder.itemView;
            CollectShopsBean res = (CollectShopsBean) data;
            impressionView.setShops(res.groups, res.spoor, res.classifyId, position);
        } else if (cardType < 100) {
            // types below 100 are collected shop items
            final OtherSyveVanViewHolder shopViewHolder = (OtherSyveVanViewHolder) viewHolder;
            shopViewHolder.bind((WeiSyveVanItemBean) data, position);
        }
    }

    static class OtherSyveVanViewHolder extends BaseViewHolder {

        public WdImageView logoView;
        public TextView nameView;
        public ViewGroup areaLayout;
        public DynamicMessageCollectBtn followBtn;
        public WeiShopUpdateDiscountView discountView;
        public OtherCollectItemView[] commodityViews;
        public TextView fansView;
        public TextView locationView;
        public View itemsView;
        private boolean suggestMode;

        /**
         * The four product slot view IDs in display order; the constructor pairs index i of this
         * array with commodityViews[i].
         */
        private static final int[] commodityIds;

        static {
            commodityIds = new int[]{R.id.wdb_commodity_one, R.id.wdb_commodity_two,
                    R.id.wdb_commodity_three, R.id.wdb_commodity_four};
        }

        public OtherSyveVanViewHolder(LayoutInflater inflater, ViewGroup parent, boolean suggestMode) {
            super(inflater.inflate(R.layout.wdb_my_shop_collect_other_item_layout, parent, false));
            // Four slots are created to match commodityIds; bindProducts later fills indices 0 to
            // 3 without a length check.
            commodityViews = new OtherCollectItemView[4];
            logoView = (WdImageView) itemView.findViewById(R.id.wdb_shop_logo);
            nameView = (TextView) itemView.findViewById(R.id.wdb_shop_name);
            areaLayout = (ViewGroup) itemView.findViewById(R.id.rl_shop_area);
            followBtn = (DynamicMessageCollectBtn) itemView.findViewById(R.id.wdb_dynamic_message_shop_collect);
            discountView = (WeiShopUpdateDiscountView) itemView.findViewById(R.id.wdb_shop_commodity_pic_area);
            fansView = (TextView) itemView.findViewById(R.id.text_fans);
            locationView = (TextView) itemView.findViewById(R.id.text_location);
            if (commodityViews != null) {
                for (int i = 0; i < commodityViews.length && i < commodityIds.length; i++) {
                    commodityViews[i] = (OtherCollectItemView) itemView.findViewById(commodityIds[i]);
                }
            }
            itemsView = itemView.findViewById(R.id.rl_items);
            this.suggestMode = suggestMode;
        }

        public void bind(final WeiSyveVanItemBean shopItem, final int position) {
            logoView.load(shopItem.shopLogo);
            nameView.setText(shopItem.shopName);
            // The bound item is stored as a tag keyed by the name view's own ID; the badge fetch
            // callbacks compare against it to detect that the holder was rebound to another shop
            // while the fetch was pending.
            nameView.setTag(R.id.wdb_shop_name, shopItem);
            if (TextUtils.isEmpty(shopItem.shopSpecialLogo)) {
                // Clearing the drawables here keeps a recycled row from showing the badge of a
                // shop it showed before.
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                WdFetcherBuilder.newBuilderWithString(shopItem.shopSpecialLogo).setCallBack(new WdImageFetchListener() {
                    @Override
                    public void onFetchSuccess(String imageUri, Bitmap bitmap) {
                        // Identity comparison: if the holder now shows a different item, this late
                        // result is dropped rather than drawn on the wrong shop.
                        if (nameView.getTag(R.id.wdb_shop_name) != shopItem) {
                            return;
                        }
                        // The fetched bitmap is copied as mutable before being wrapped in a
                        // drawable, so the drawable does not share the bitmap passed to the
                        // callback.
                        SoftReference<Bitmap> softBitmap = new SoftReference<>(bitmap.copy(bitmap.getConfig(), true));
                        Drawable logo = new BitmapDrawable(nameView.getResources(), softBitmap.get());
                        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, logo, null);
                    }

                    @Override
                    public void onFetchFailed(String imageUri) {
                        if (nameView.getTag(R.id.wdb_shop_name) != shopItem) {
                            return;
                        }
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                    @Override
                    public void onCanceled(String imageUri) {
                        if (nameView.getTag(R.id.wdb_shop_name) != shopItem) {
                            return;
                        }
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }).setFetchBehavior(new FetchImgForCallback()).build().performFetch();
            }
            fansView.setText(formatFans(shopItem.collectCount));
            locationView.setText(shopItem.placeName);
            // Location icon goes on the left when a place name exists, ad icon on the right when
            // adIcon is 1; with both, both are shown, and with neither, all drawables are cleared.
            if (shopItem.adIcon == 1 && !TextUtils.isEmpty(shopItem.placeName)) {
                locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wdb_my_ic_location, 0, R.drawable.wdb_my_ad, 0);
            } else if (shopItem.adIcon == 1) {
                locationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wdb_my_ad, 0);
            } else if (!TextUtils.isEmpty(shopItem.placeName)) {
                locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wdb_my_ic_location, 0, 0, 0);
            } else {
                locationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            bindFollow(areaLayout, followBtn, shopItem, position);
            bindProducts(shopItem, this, position);
        }

        /**
         * Counts above 9999 are shown in units of ten thousand with one decimal: 12345 becomes
         * 1.2345, formatted as "1.2" plus the ten-thousand-fans suffix. Counts of zero or less
         * give an empty string, and 500 gives "500" plus the fans suffix.
         */
        private String formatFans(long fansNum) {
            if (fansNum > 9999L) {
                DecimalFormat decimalFormat = new DecimalFormat(".0");
                return decimalFormat.format(fansNum / 10000f) + "万粉丝";
            } else if (fansNum <= 0) {
                return "";
            } else {
                return fansNum + "粉丝";
            }
        }

        private void bindFollow(ViewGroup v, DynamicMessageCollectBtn btn, final WeiSyveVanItemBean item,
                                final int position) {
            // The area click is decided at click time, not bind time, so a change to the jump-shop
            // config applies to rows already on screen.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppConfigUtil.isJumpShop(v.getContext())) {
                        openShop(item, position);
                    } else {
                        openProfile(v.getContext(), item.userId);
                    }
                }
            });
            btn.bindShop(new DynamicMessageCollectBtn.CollectStateListener() {
                @Override
                public void onCollectChanged(boolean favored) {
                    // The bean is updated for both states so that rebinding this row later passes
                    // the current state to bindShop; only a change to followed is reported.
                    item.hasFavorite = favored;
                    if (!favored) {
                        return;
                    }
                    // Type 0 shops report one event name in both modes, adding spoor only outside
                    // suggest mode; other types always send spoor under a name chosen by
                    // suggestMode.
                    if (item.type == 0) {
                        HashMap<String, Object> args = new HashMap<>(1);
                        args.put("shopId", item.shopId);
                        if (!suggestMode) {
                            args.put("spoor", item.spoor);
                        }
                        WDUT.commitClickEvent("collect_shop_follow", args);
                    } else {
                        HashMap<String, Object> args = new HashMap<>(2);
                        args.put("shopId", item.shopId);
                        args.put("spoor", item.spoor);
                        WDUT.commitClickEvent(suggestMode ? "collect_shop_sug_follow" : "likeshop_follow", args);
                    }
                }
            }, item.hasFavorite, new DynamicMessageCollectBtn.SyveVanParams(item.shopId));
        }

        private void openProfile(Context context, String userId) {
            WDBRoute.personalProfile(context, userId, "2");
            HashMap<String, Object> page_args = new HashMap<>(1);
            page_args.put("userId", userId);
            WDUT.trackClickEvent("personal", page_args);
        }

        private void bindProducts(final WeiSyveVanItemBean shopItem, final OtherSyveVanViewHolder holder,
                                  final int position) {
            // With no hot items, every product slot becomes INVISIBLE and the whole product area
            // GONE; the early return skips the discount view setup below.
            if (shopItem.hotSaleItems == null || shopItem.hotSaleItems.isEmpty()) {
                for (int i = 0; i < holder.commodityViews.length; i++) {
                    // Visibility is written only when it differs, which avoids redundant layout
                    // requests on rebinds.
                    if (holder.commodityViews[i].getVisibility() != View.INVISIBLE) {
                        holder.commodityViews[i].setVisibility(View.INVISIBLE);
                    }
                }
                if (holder.itemsView.getVisibility() != View.GONE) {
                    holder.itemsView.setVisibility(View.GONE);
                }
                return;
            } else {
                if (holder.itemsView.getVisibility() != View.VISIBLE) {
                    holder.itemsView.setVisibility(View.VISIBLE);
                }
            }
            // Gap and size are set on every bind because a recycled holder may carry any prior
            // state; setPolicy returns the strategy, and only a toggle strategy is told to show
            // the first option.
            holder.discountView.setGap(4);
            holder.discountView.setSize(4);
            WeiShopUpdateDiscountView.DiscountStrategy strategy =
                    holder.discountView.setPolicy(WeiShopUpdateDiscountView.Policy.SHOP_COLLECT_ITEM, false);
            if (strategy instanceof WeiShopUpdateDiscountView.ToggleDiscountStrategy) {
                ((WeiShopUpdateDiscountView.ToggleDiscountStrategy) strategy).setShowFirst(true);
            }
            // Nulls are removed from the item's list in place; the resulting size decides how many
            // of the four slots are filled.
            List<SyveVanProduct> hotItems = nonNullProducts(shopItem.hotSaleItems);
            // Example: with 2 hot items, slots 0 and 1 are bound and made VISIBLE, and slots 2 and
            // 3 become GONE; items beyond the fourth are never shown.
            for (int index = 0; index < 4; index++) {
                if (index < hotItems.size()) {
                    holder.commodityViews[index].bind(hotItems.get(index), index);
                    holder.commodityViews[index].setVisibility(View.VISIBLE);
                    // The ids are captured per slot so each listener opens the product it was
                    // bound with, even after later rebinds reset other slots.
                    final String itemId = hotItems.get(index).itemId;
                    final String adsk = hotItems.get(index).adsk;
                    final String videoId = hotItems.get(index).videoId;
                    holder.commodityViews[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A product with a video id opens the video; otherwise it opens the
                            // product detail.
                            if (TextUtils.isEmpty(videoId)) {
                                openProduct(itemId, shopItem, position, adsk);
                            } else {
                                openVideo(videoId, shopItem, position, v.getContext());
                            }
                        }
                    });
                } else {
                    holder.commodityViews[index].setVisibility(View.GONE);
                }
            }
        }

        private void openVideo(String videoId, WeiSyveVanItemBean shopItem, int position, Context context) {
            // The video id is the only route parameter; the event records the shop's adsk, not the
            // product's.
            Nav.from(context).toUri("weidianbuyer://wdb/full_video_list?videoEntityId=" + videoId);
            HashMap<String, Object> map = new HashMap<>(6);
            map.put("videoEntityId", videoId);
            map.put("shopId", shopItem.shopId);
            map.put("spoor", shopItem.spoor);
            map.put("adsk", shopItem.adsk);
            map.put("type", "video");
            map.put("positionIndex", position);
            WDUT.trackClickEvent("collect_shop_item", map);
        }

        private void openShop(WeiSyveVanItemBean item, int position) {
            Map<String, String> params = new HashMap<>();
            params.put("shop_id", item.shopId);
            params.put("adsk", item.adsk);
            // The shop page opens from the application context rather than the view's context; the
            // event that follows depends on the item type and, for types other than 0, on
            // suggestMode.
            WDBRoute.shopDetail(Globals.getApplication(), params);
            if (item.type == 0) {
                HashMap<String, Object> args = new HashMap<>(5);
                args.put("shopId", item.shopId);
                args.put("spoor", item.spoor);
                args.put("adsk", item.adsk);
                args.put("tabName", 1);
                args.put("positionIndex", position);
                WDUT.trackClickEvent("collect_shop_shop", args);
            } else {
                HashMap<String, Object> args = new HashMap<>(3);
                args.put("shopId", item.shopId);
                args.put("spoor", item.spoor);
                args.put("adsk", item.adsk);
                WDUT.commitClickEvent(suggestMode ? "collect_shop_sug_shop" : "likeshop_shop", args);
            }
        }

        /**
         * Returns an empty immutable list for null or empty input; otherwise strips null entries
         * from the caller's list itself and returns that same list.
         */
        private List<SyveVanProduct> nonNullProducts(ArrayList<SyveVanProduct> list) {
            if (list == null || list.isEmpty()) {
                return Collections.emptyList();
            }
            list.removeAll(Collections.singleton(null));
            return list;
        }

        private void openProduct(String itemId, WeiSyveVanItemBean shopItem, int position, String adsk) {
            // A product without its own adsk falls back to the shop's, and the chosen value is
            // used both for the route and in the click event.
            if (TextUtils.isEmpty(adsk)) {
                adsk = shopItem.adsk;
            }
            Map<String, String> params = new HashMap<>();
            params.put("product_id", itemId);
            params.put("adsk", adsk);
            WDBRoute.goodsDetail(Globals.getApplication(), params);
            HashMap<String, Object> arg = new HashMap<>(6);
            arg.put("itemId", itemId);
            arg.put("shopId", shopItem.shopId);
            arg.put("spoor", shopItem.spoor);
            arg.put("adsk", adsk);
            arg.put("type", "normal");
            arg.put("positionIndex", position);
            WDUT.trackClickEvent("collect_shop_item", arg);
        }
    }
}
