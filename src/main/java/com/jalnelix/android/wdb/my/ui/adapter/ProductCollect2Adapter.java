/*
 * Binds the rows of a favourites-style product list, where each entry in mData is a ProductCard
 * subtype and its card type picks both the layout and the binder. getDefItemViewType maps each
 * card to a view type, onCreateDefViewHolder inflates the matching holder, and convert hands every
 * bind to bindItem, which sends it to one specialised binder per type. Two adapter-wide states,
 * editMode and viewMode, are read during binding, so changing either triggers a full rebind. Every
 * clickable view carries its model as a tag and shares this adapter as its click listener, so
 * onClick branches on the view id and forwards actions to the ItemListener. The ItemListener also
 * receives selection changes, which are tracked by item id in selectedIds.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.daimajia.swipe.SwipeLayout;
import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.recommend.holder.FullSpanGuessViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.business.ui.FlowLayout;
import com.jalnelix.android.wdb.business.ui.LinearCircleLayout;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.CountItemFeedResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.DownPriceProductInfo;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductCard;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductInfo;
import com.jalnelix.android.wdb.my.ui.activity.ProductDynamicActivity;
import com.jalnelix.android.wdb.my.util.NumberFormatUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.WdSwipeLyaout;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.transaction.WdTransaction;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProductCollect2Adapter extends BaseQuickAdapter<ProductCard> implements View.OnClickListener {

    /**
     * Count shown in the down-price "expand more" row as "展开更多(n)"; at 0 or below the label has no
     * number. The caller sets it, and it takes effect on the next bind.
     */
    public int topExpandCount = 0;

    /**
     * Same as topExpandCount, but for the "expand more" row of the normal list.
     */
    public int bottomExpandCount = 0;

    /**
     * Set to true by onClick when the normal-list "expand more" row is tapped. While true, that
     * row shows its progress bar and no arrow. Only the caller resets it, so the spinner stays on
     * later rebinds until the flag is cleared.
     */
    public boolean loadingMore = false;

    private EditMode editMode = EditMode.NORMAL; //编辑模式

    private ViewMode viewMode = ViewMode.List;

    /**
     * Ids of the items ticked in EDIT mode. bindCheckBox reads the set on every bind, so selection
     * survives row recycling. onClick adds to it and removes from it. clearSelection and
     * removeItems empty it.
     */
    private HashSet<String> selectedIds = new HashSet<>();  //选中的

    /**
     * Hook called by BaseQuickAdapter for each row; all routing happens in bindItem.
     */
    protected void convert(BaseViewHolder baseViewHolder, ProductCard o, int i) {
        bindItem(baseViewHolder, (ProductCard)o, i);
    }

    /**
     * Every list and grid row reads editMode for its checkbox, swipe and go-shop visibility, so
     * the whole adapter is rebound.
     */
    public void setEditMode(EditMode mode) {
        this.editMode = mode;
        notifyDataSetChanged();
    }

    public EditMode getEditMode() {
        return editMode;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * The view mode changes the view type that getDefItemViewType reports for normal cards, so a
     * full data-set change is needed to recreate their holders.
     */
    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
        notifyDataSetChanged();
    }

    /**
     * Returns null when there is no data. Otherwise it returns the ids of every ProductInfo card
     * that is taken down, deleted or prevented, which is the same test isInvalid uses. Cards of
     * other types are skipped, and an empty list gives an empty set.
     */
    public HashSet<String> getInvalidItemIds() {
        if (mData == null) {
            return null;
        }

        int count = mData.size();
        // Sized to the full list because, at most, every card is invalid.
        HashSet<String> ids = new HashSet<>(count);

        ProductCard card;
        ProductInfo info;
        for(int i = 0; i < count; i++) {
            card = mData.get(i);
            if (card instanceof ProductInfo) {
                info = (ProductInfo)card;
                if (info.isDown() || info.isItemDelete() || info.isPrevent()) {
                    ids.add(info.itemId);
                }
            }
        }
        return ids;
    }

    /**
     * Clears the ticks by rebinding, since bindCheckBox sets each checkbox from selectedIds.
     */
    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public void setItemListener(ItemListener<ProductCard> itemListener) {
        this.itemListener = itemListener;
    }

    private ItemListener<ProductCard> itemListener;

    /**
     * Routes on the holder's view type rather than the card's own type, so in GRID mode a
     * TYPE_CARD_NORMAL card reaches bindGridItem. Types not listed here get no binding.
     */
    protected void bindItem(BaseViewHolder helper, ProductCard info, int position) {
        int type = helper.getItemViewType();
        // 列表商品
        if (type == ProductCard.TYPE_CARD_DOWN_PRICE || type == ProductCard.TYPE_CARD_NORMAL) {
            bindListItem(helper, info, position);
        }
        // 展开更多
        else if (type == ProductCard.TYPE_CARD_DOWN_PRICE_MORE || type == ProductCard.TYPE_CARD_NORMAL_MORE) {
            bindExtraButton(helper, info);
        }
        // 标题
        else if (type == ProductCard.TYPE_CARD_DOWN_PRICE_TITLE || type == ProductCard.TYPE_CARD_LIKE_TITLE) {
            bindTitle(helper, type, position);
        }
        // 猜你喜欢
        else if (type == ProductCard.TYPE_CARD_GUESS) {
            bindGuessItem2(helper, info, position);
        }
        // 宫格商品
        else if (type == ProductCard.TYPE_CARD_NORMAL_GRID) {
            bindGridItem(helper, info, position);
        }
        // 清理失效商品
        else if (type == ProductCard.TYPE_CARD_NORMAL_CLEAR) {
            bindClearButton(helper, info);
        }
        // 动态
        else if (type == ProductCard.TYPE_CARD_PRODUCT_ACTIVE) {
            bindActiveHolder(helper, info);
        }
        // 带菜单的标题
        else if (type == ProductCard.TYPE_CARD_NORMAL_TITLE) {
            bindMenuHolder(helper, position);
        }
    }

    /**
     * The icon shows the mode the user would switch to: the list icon while in GRID, the grid icon
     * otherwise. Its clicks land in onClick under the menu id.
     */
    private void bindMenuHolder(BaseViewHolder helper, int position) {
        MenuViewHolder holder = (MenuViewHolder)helper;

        holder.menuIcon.setImageResource(viewMode == ViewMode.GRID ? R.drawable.wdb_my_ic_list : R.drawable.wdb_my_ic_grid);
        holder.menuIcon.setOnClickListener(this);
    }

    /**
     * Shows the feed count and one image per item in model.itemList. A tap on the whole row is
     * handled by onClick.
     */
    private void bindActiveHolder(BaseViewHolder helper, ProductCard info) {
        if (info == null) {
            return;
        }
        ActiveHeaderViewHolder holder = (ActiveHeaderViewHolder)helper;
        CountItemFeedResponse model = (CountItemFeedResponse)info;

        holder.tipText.setText(mContext.getString(R.string.wdb_my_active_count, NumberFormatUtil.formatCount(model.feedCount)));

        List<String> imageUrls = new ArrayList<>(model.itemList.size());
        for (ProductInfo item : model.itemList) {
            imageUrls.add(item.itemMainPic);
        }
        holder.icsLayout.setData(imageUrls, 3);

        holder.itemView.setOnClickListener(this);
    }

    /**
     * Grid cells show only the image, a status label and the checkbox. Price and tag details
     * appear only in list rows.
     */
    private void bindGridItem(BaseViewHolder helper, ProductCard info, int position) {
        GridItemViewHolder holder = (GridItemViewHolder)helper;
        ProductInfo model = (ProductInfo)info;

        holder.productImage.load(model.itemMainPic);
        bindStatusText(model, holder.invalidText, holder.activeTipText);
        bindCheckBox(holder.checkBox, model);

        // The tag is what onClick casts back to a ProductCard, so it must be set before the
        // listener can fire.
        holder.itemView.setTag(model);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Priority order: invalid beats sold out, and sold out beats low stock. The invalid/sold-out
     * label and the low-stock label are never visible together. Each branch sets both views
     * because recycled cells keep their old visibility.
     */
    private void bindStatusText(ProductInfo model, TextView invalidText, TextView lowStockTv) {
        if (model == null) {
            return;
        }

        if (isInvalid(model)) {
            invalidText.setVisibility(View.VISIBLE);
            invalidText.setText("已失效");

            lowStockTv.setVisibility(View.GONE);
        }
        else {
            // Stock is compared as the string "0". Null or any other text counts as in stock.
            if ("0".equals(model.itemStock)) {
                invalidText.setVisibility(View.VISIBLE);
                invalidText.setText("已售罄");

                lowStockTv.setVisibility(View.GONE);
            }
            else {
                invalidText.setVisibility(View.GONE);

                // 低库存
                if (!TextUtils.isEmpty(model.stockNoticeContent)) {
                    lowStockTv.setVisibility(View.VISIBLE);
                    lowStockTv.setText("低库存");
                }
                else {
                    lowStockTv.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindGuessItem2(BaseViewHolder helper, ProductCard info, int position) {
        FullSpanGuessViewHolder viewHolder = (FullSpanGuessViewHolder)helper;
        viewHolder.bindGuessItem((RecommendItemModel)info, position);
    }

    /**
     * The card goes on the button's tag, so the listener gets the card back through onClick.
     */
    private void bindClearButton(BaseViewHolder helper, ProductCard info) {
        Button clearButton = (Button)helper.itemView.findViewById(R.id.btn_clear);
        clearButton.setTag(info);
        clearButton.setOnClickListener(this);
    }

    /**
     * Both "expand more" types share one layout. The down-price variant never shows progress. The
     * normal variant hides the arrow and shows the spinner while loadingMore is true.
     */
    private void bindExtraButton(BaseViewHolder helper, ProductCard info) {
        TextView extraBt = (TextView)helper.itemView.findViewById(R.id.text_extra);
        ProgressBar progressBar = (ProgressBar)helper.itemView.findViewById(R.id.progressBar);
        if (info.getCardType() == ProductCard.TYPE_CARD_DOWN_PRICE_MORE) {
            extraBt.setText(topExpandCount > 0 ? "展开更多(" + topExpandCount + ")" : "展开更多");
            extraBt.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(mContext, R.drawable.wdb_my_ic_arrow_down), null);
            progressBar.setVisibility(View.GONE);
        } else {
            extraBt.setText(bottomExpandCount > 0 ? "展开更多(" + bottomExpandCount + ")" : "展开更多");
            progressBar.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
            extraBt.setCompoundDrawablesWithIntrinsicBounds(null, null, loadingMore ? null : AppCompatResources.getDrawable(mContext, R.drawable.wdb_my_ic_arrow_down), null);
        }
        // The tag and listener are set on the row root, so onClick matches this row when that
        // root's id is more_const.
        helper.itemView.setTag(info);
        helper.itemView.setOnClickListener(this);
    }

    /**
     * Only the down-price and like titles reach here from bindItem. The third text branch is for
     * TYPE_CARD_NORMAL_TITLE.
     */
    private void bindTitle(BaseViewHolder helper, int type, int position) {
        TextView titleTv = (TextView)helper.itemView.findViewById(R.id.text_title);
        if (type == ProductCard.TYPE_CARD_DOWN_PRICE_TITLE) {
            titleTv.setText("降价商品");
        } else if (type == ProductCard.TYPE_CARD_NORMAL_TITLE) {
            titleTv.setText("全部商品");
        } else if (type == ProductCard.TYPE_CARD_LIKE_TITLE) {
            titleTv.setText("大家都喜欢");
        }
    }

    /**
     * Order matters for shared views: bindActionButtons sets the go-shop button's visibility, and
     * bindGoShopButton then sets it on the find-same button. The click target is view_content
     * rather than the row root, so swipe-revealed buttons keep their own clicks.
     */
    private void bindListItem(BaseViewHolder helper, ProductCard info, int position) {
        ListItemViewHolder holder = (ListItemViewHolder)helper;
        ProductInfo model = (ProductInfo)info;

        holder.productImage.load(model.itemMainPic);
        bindTags(model, holder.tagLayout, holder.invalidText, holder.depriceText, holder.stockText);
        bindActionButtons(holder.shopButton, holder.goShopButton, model);
        bindPrice(model, holder.priceText, holder.oldPriceText);
        holder.nameText.setText(model.itemName.trim());

        bindCheckBox(holder.checkBox, model);
        bindGoShopButton(holder.findSameButton, model);
        bindSimilarImages(holder.recommendList, model);
        bindButton(holder.deleteButton, model);
        bindSwipe(holder.swipeLayout, model);

        holder.itemView.setTag(model);
        holder.itemView.findViewById(R.id.view_content).setTag(model);
        holder.itemView.findViewById(R.id.view_content).setOnClickListener(this);
    }

    /**
     * Rows can only be swiped open in NORMAL mode. In EDIT mode a tap toggles selection instead.
     */
    private void bindSwipe(WdSwipeLyaout swipeLayout, ProductInfo model) {
        if (model == null) {
            return;
        }

        swipeLayout.setSwipeEnabled(EditMode.NORMAL == editMode);
    }

    private void bindButton(Button found, ProductInfo info) {
        found.setTag(info);
        found.setOnClickListener(this);
    }

    /**
     * Fills up to three fixed image slots in order. After the loop, i equals min(size, 3). For
     * example, two similar items leave i at 2, so only the third slot is hidden. One item leaves i
     * at 1, so slots two and three are hidden. With no items, the whole block is hidden.
     */
    private void bindSimilarImages(ViewGroup recs, ProductInfo model) {
        if (model.similarityItemList != null && !model.similarityItemList.isEmpty()) {
            int i = 0;
            for(i = 0; i < model.similarityItemList.size() && i < 3; i++) {
                ProductInfo.SimilarityItem item = model.similarityItemList.get(i);
                WdImageView img = null;
                if (i == 0) {
                    img = (WdImageView)recs.findViewById(R.id.babyImg1);
                } else if (i == 1) {
                    img = (WdImageView)recs.findViewById(R.id.babyImg2);
                } else if (i == 2) {
                    img = (WdImageView)recs.findViewById(R.id.babyImg3);
                }
                img.setVisibility(View.VISIBLE);
                img.load(item.itemMainPic);
            }
            // Recycled rows may still show slots from an earlier item, so unused slots must be
            // hidden explicitly.
            if (i < 2) {
                recs.findViewById(R.id.babyImg2).setVisibility(View.GONE);
                recs.findViewById(R.id.babyImg3).setVisibility(View.GONE);
            } else if (i < 3) {
                recs.findViewById(R.id.babyImg3).setVisibility(View.GONE);
            }
            recs.setVisibility(View.VISIBLE);
        } else {
            recs.setVisibility(View.GONE);
        }

        recs.setTag(model);
        recs.setOnClickListener(this);
    }

    /**
     * Every listener set in this adapter points here. The tag holds the row's model, and the id
     * decides the action. The final else catches clicks on a row's content area, grid cells and
     * other untagged-id views.
     */
    @Override public void onClick(View v) {
        int id = v.getId();

        // May be null for views whose tag was never set.
        ProductCard info = (ProductCard)v.getTag();

        // 寻同款
        if (id == R.id.imgbtn_find_same) {
            trackItemAction((ProductInfo)info, "collect_item_xiangsi");
        }
        // 相似推荐
        else if (id == R.id.recs) {
            trackItemAction((ProductInfo)info, "collect_item_similar");
        }
        // 去店铺
        else if (id == R.id.btn_shop) {
            Context context = v.getContext();
            ProductInfo model = (ProductInfo)info;

            openShop(context, model);
            HashMap<String, String> params = new HashMap<>(3);
            params.put("actionName", "go_shop");
            params.put("shopId", model.shopId);
            WDUT.trackClickEvent("click_shop", params);
        }
        // 逛店铺
        else if (id == R.id.imgbtn_goshop) {
            Context context = v.getContext();
            ProductInfo model = (ProductInfo)info;

            openShop(context, model);
            HashMap<String, String> params = new HashMap<>(3);
            params.put("itemId", model.itemId);
            params.put("itemStatus", getItemStatus(model));
            params.put("shopId", model.shopId);
            WDUT.commitClickEvent("collect_item_guang", params);
        }
        // 展开更多
        else if (id == R.id.more_const) {
            // Only the normal "expand more" row gets the immediate spinner. The view is updated in
            // place, so feedback shows before the listener loads data and rebinds.
            if (info.getCardType() == ProductCard.TYPE_CARD_NORMAL_MORE) {
                loadingMore = true;

                ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);

                TextView extraTextView = (TextView)v.findViewById(R.id.text_extra);
                Drawable drawable = AppCompatResources.getDrawable(mContext, R.drawable.wdb_my_ic_arrow_down);
                extraTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, loadingMore ? null : drawable, null);
            }

            if (itemListener != null) {
                itemListener.onItemClick((ProductCard)info, v);
            }
        }
        // 清理失效商品
        else if (id == R.id.btn_clear) {
            if (itemListener != null) {
                itemListener.onItemClick((ProductCard)info, v);
            }
        }
        // 删除商品
        else if (id == R.id.btn_delete) {
            if (itemListener != null) {
                itemListener.onItemMenu((ProductCard)info, v);
            }
        }
        else if (id == R.id.menu) {
            if (itemListener != null) {
                itemListener.onItemMenu((ProductCard)info, v);
            }
        }
        // 动态
        else if (id == R.id.cstt_parent) {
            Intent intent = new Intent(v.getContext(), ProductDynamicActivity.class);
            v.getContext().startActivity(intent);
            WDUT.trackClickEvent("item_dynamic");
        }
        else {
            // 商品列表条目点击
            if (info.getCardType() == ProductCard.TYPE_CARD_NORMAL) {
                CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkbox);
                checkBox.setChecked(!checkBox.isChecked());

                if (EditMode.EDIT == editMode) {
                    if (checkBox.isChecked()) {
                        selectedIds.add(((ProductInfo)info).itemId);
                    }
                    else {
                        selectedIds.remove(((ProductInfo)info).itemId);
                    }

                    if (itemListener != null) {
                        itemListener.onSelectionChanged((ProductCard)info, v, selectedIds.size());
                    }
                }
                else {
                    itemListener.onItemClick((ProductCard)info, v);
                }
            }
            // 其他情况
            else {
                itemListener.onItemClick((ProductCard)info, v);
            }
        }
    }

    /**
     * Binds the find-same button. It is hidden while editing, for invalid items and for sold-out
     * items. Only when it is visible does it get a tag and listener.
     */
    private void bindGoShopButton(Button goShopButton, ProductInfo model) {
        if (EditMode.EDIT == editMode || isInvalid(model) || "0".equals(model.itemStock)) {
            goShopButton.setVisibility(View.GONE);
        }
        else {
            goShopButton.setVisibility(View.VISIBLE);

            goShopButton.setTag(model);
            goShopButton.setOnClickListener(this);
        }
    }

    /**
     * Opens the similar-items page for the item, then sends the click event. moduleType is 1 for a
     * normal-list card and 0 for other card types, such as down-price cards.
     */
    private void trackItemAction(ProductInfo model, String eventName) {
        WdTransaction.getInstance().toSimilarPage(model.itemId);

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("itemId", model.itemId);
        params.put("shopId", model.shopId);
        params.put("moduleType", (model.getCardType() == ProductCard.TYPE_CARD_NORMAL ? 1 : 0));
        params.put("itemStatus", getItemStatus(model));
        WDUT.trackClickEvent(eventName, params);
    }

    /**
     * In EDIT mode the tick mirrors selectedIds on every bind. Otherwise the checkbox is hidden,
     * and its checked state is left as it was.
     */
    private void bindCheckBox(CheckBox checkBox, ProductInfo model) {
        if (EditMode.EDIT == editMode) {
            checkBox.setVisibility(View.VISIBLE);

            checkBox.setChecked(selectedIds.contains(model.itemId));
        }
        else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Invalid items show no price at all. Otherwise the first branch handles plain prices and the
     * second handles a cash-plus-points price. A final width check may still drop the old price.
     */
    private void bindPrice(ProductInfo model, TextView priceTv, TextView oldTv) {
        if (model == null) {
            return;
        }

        if (isInvalid(model)) {
            oldTv.setVisibility(View.GONE);
            priceTv.setVisibility(View.GONE);
            return;
        }
        else {
            oldTv.setVisibility(View.VISIBLE);
            priceTv.setVisibility(View.VISIBLE);
        }

        long point = model.itemPoint;
        long pointCash = model.itemPointPrice;

        PriceUtil.Price oldPrice;
        PriceUtil.Price price;

        // For items without points, the current-price line shows the promotional price when
        // isPreference is set, and the original price otherwise.
        if (point <= 0) {
            if (model.isPreference) {
                price = model.getPriceFormat();
            }
            else {
                price = model.getOldPriceFormat();
            }
            if (price != null) {
                priceTv.setText(PriceUtil.getFullPriceValue(price));
                priceTv.setVisibility(View.VISIBLE);
            }
            else {
                priceTv.setVisibility(View.GONE);
            }

            // 促销且原价与现价不同时才显示原价
            if (model.isPreference && model.itemOriginalPrice != model.itemPrice) {
                oldPrice = model.getOldPriceFormat();
                if (oldPrice != null) {
                    oldTv.setText(PriceUtil.getFullPriceValue(oldPrice));
                    oldTv.setVisibility(View.VISIBLE);
                }
                else {
                    oldTv.setVisibility(View.GONE);
                }
            }
            else {
                oldTv.setVisibility(View.GONE);
            }
        }
        else {
            // Builds a points price with the currency unit. pointCash is divided by 100 through
            // NumberParser; for example, 1990 with 50 points gives the cash text for 19.9 followed
            // by "+50 积分".
            String unitStr = priceTv.getContext().getResources().getString(R.string.wdb_my_rmb);
            String pattern = unitStr + "%s+%d 积分";
            String cashStr = NumberParser.parseDivision(pointCash, 100.0);
            String content = String.format(Locale.CHINA, pattern, cashStr, point);
            SpannableString ss = new SpannableString(content);
            // Shrinks the last two characters, the points word, to 83% of the text size.
            ss.setSpan(new RelativeSizeSpan(0.83f), content.length() - 2, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            priceTv.setText(ss);

            oldPrice = model.getOldPriceFormat();
            if (oldPrice != null) {
                String oldPriceStr = PriceUtil.getFullPriceValue(oldPrice);
                if (oldPriceStr != null) {
                    oldTv.setVisibility(View.VISIBLE);
                    oldTv.setText(oldPriceStr);

                }
                else {
                    oldTv.setVisibility(View.GONE);
                }
            }
            else {
                oldTv.setVisibility(View.GONE);
            }
        }

        // 价格错乱处理
        if (oldTv.getVisibility() == View.VISIBLE && priceTv.getVisibility() == View.VISIBLE) {
            TextPaint priceTP = priceTv.getPaint();
            float priceWidth = 0;
            if (priceTv.getText() != null) {
                priceWidth = priceTP.measureText(priceTv.getText().toString());
            }
            TextPaint oldTP = oldTv.getPaint();
            float oldWidth = 0;
            if (oldTv.getText() != null) {
                oldWidth = oldTP.measureText(oldTv.getText().toString());
            }

            if ((priceWidth + oldWidth) > AppUtil.DensityUtil.dip2px(mContext, 140)) {
                oldTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An item counts as invalid when it is taken down, deleted or prevented. A null model is
     * treated as valid.
     */
    private boolean isInvalid(ProductInfo model) {
        if (model == null) {
            return false;
        }


        if (model.isDown() || model.isItemDelete() || model.isPrevent()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Shows at most one kind of tag, by priority: invalid, then sold out, then reduce text, then
     * stock notice, then promotion chips. Every branch sets all four views, so recycled rows never
     * keep stale tags.
     */
    private void bindTags(ProductCard info, FlowLayout tagLayout, TextView invalidText, TextView reduceText, TextView stockText) {
        if (info == null) {
            return;
        }

        ProductInfo model = (ProductInfo)info;
        if (isInvalid(model)) {
            invalidText.setVisibility(View.VISIBLE);
            invalidText.setText("已失效");

            tagLayout.setVisibility(View.GONE);
            reduceText.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
        }
        else {
            if ("0".equals(model.itemStock)) {
                invalidText.setVisibility(View.VISIBLE);
                invalidText.setText("已售罄");

                tagLayout.setVisibility(View.GONE);
                reduceText.setVisibility(View.GONE);
                stockText.setVisibility(View.GONE);
            }
            else {
                invalidText.setVisibility(View.GONE);

                // 立减标签
                if (!TextUtils.isEmpty(model.reduceContent)) {
                    reduceText.setVisibility(View.VISIBLE);

                    tagLayout.setVisibility(View.GONE);
                    stockText.setVisibility(View.GONE);

                    reduceText.setText(model.reduceContent);
                }
                else if (!TextUtils.isEmpty(model.stockNoticeContent)) {
                    reduceText.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.GONE);

                    stockText.setVisibility(View.VISIBLE);
                    stockText.setText(model.stockNoticeContent);
                }
                else if (model.promotionList != null && !model.promotionList.isEmpty()) {
                    reduceText.setVisibility(View.GONE);
                    stockText.setVisibility(View.GONE);

                    int size = model.promotionList.size();
                    tagLayout.setVisibility(View.VISIBLE);
                    // Old chips are removed first because the layout is reused across rows. Then
                    // one red-outlined 10sp chip is added per promotion desc.
                    tagLayout.removeAllViews();

                    ProductInfo.Promotion promotion;
                    for (int i = 0; i < size; i++) {
                        promotion = model.promotionList.get(i);
                        String name = promotion.desc;

                        TextView tv = new TextView(mContext);
                        tv.setText(name);
                        tv.setTextColor(Color.parseColor("#FFF2263F"));
                        tv.setTextSize(10);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setBackgroundResource(R.drawable.wdb_my_tag_red_stroke_shape);
                        tv.setPadding(AppUtil.DensityUtil.dip2px(mContext, 3), 0, AppUtil.DensityUtil.dip2px(mContext, 3), 0);

                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        tagLayout.addView(tv, layoutParams);
                    }
                }
                else {
                    tagLayout.setVisibility(View.GONE);
                    reduceText.setVisibility(View.GONE);
                    stockText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The shop button is always wired but its visibility is left unchanged here. The go-shop
     * button shows only outside EDIT mode, for sold-out items that have no similar items.
     */
    private void bindActionButtons(Button shopButton, Button goShopButton, ProductInfo model) {
        shopButton.setTag(model);
        goShopButton.setTag(model);
        shopButton.setOnClickListener(this);
        goShopButton.setOnClickListener(this);

        int visibility = View.GONE;

        // 非编辑状态下已售罄且没有相似商品时显示
        if (EditMode.EDIT != editMode && "0".equals(model.itemStock)) {
            if (model.similarityItemList == null || model.similarityItemList.isEmpty()) {
                visibility = View.VISIBLE;
            }
        }

        goShopButton.setVisibility(visibility);
    }

    /**
     * Passes the shop id under the key shop_id to the shop detail route.
     */
    private void openShop(Context context, ProductInfo model) {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", model.shopId);
        WDBRoute.shopDetail(context, params);
    }

    /**
     * In GRID mode only TYPE_CARD_NORMAL becomes TYPE_CARD_NORMAL_GRID. Titles, down-price cards
     * and others keep their type, so they stay full-width list rows.
     */
    @Override protected int getDefItemViewType(int position) {
        int type = mData.get(position).getCardType();
        if (viewMode == ViewMode.GRID && type == ProductCard.TYPE_CARD_NORMAL) {
            return ProductCard.TYPE_CARD_NORMAL_GRID;
        }
        return type;
    }

    /**
     * Any type not matched above, including TYPE_CARD_NORMAL and TYPE_CARD_DOWN_PRICE, gets the
     * list row holder.
     */
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ProductCard.TYPE_CARD_DOWN_PRICE_TITLE || viewType == ProductCard.TYPE_CARD_LIKE_TITLE) {
            return new BaseViewHolder(getItemView(R.layout.wdb_my_view_collection_product_item_title, parent));
        }
        else if (viewType == ProductCard.TYPE_CARD_NORMAL_TITLE) {
            return new MenuViewHolder(getItemView(R.layout.wdb_my_view_collection_product_item_title_with_menu, parent));
        }
        else if (viewType == ProductCard.TYPE_CARD_DOWN_PRICE_MORE || viewType == ProductCard.TYPE_CARD_NORMAL_MORE) {
            return new BaseViewHolder(getItemView(R.layout.wdb_my_view_collection_product_item_extra, parent));
        }
        else if (viewType == ProductCard.TYPE_CARD_GUESS) {
            return new FullSpanGuessViewHolder(parent, mLayoutInflater);
        }
        else if (viewType == ProductCard.TYPE_CARD_NORMAL_GRID) {
            return new GridItemViewHolder(getItemView(R.layout.wdb_my_view_collection_product_item_grid, parent));
        }
        else if (viewType == ProductCard.TYPE_CARD_NORMAL_CLEAR) {
            return new BaseViewHolder(getItemView(R.layout.wdb_my_view_collection_product_item_clear, parent));
        }
        else if (viewType == ProductCard.TYPE_CARD_PRODUCT_ACTIVE) {
            return new ActiveHeaderViewHolder(getItemView(R.layout.wdb_my_view_collection_product_active, parent));
        }
        else {
            return new ListItemViewHolder(getItemView(R.layout.wdb_my_view_collection_product_item_list, parent));
        }
    }

    /**
     * Only grid cells share a line. Positions past the end of mData, and all non-grid types, span
     * the full width.
     */
    protected boolean isFullSpan(int position) {
        int count = mData.size();
        return position >= count || getDefItemViewType(position) != ProductCard.TYPE_CARD_NORMAL_GRID;
    }

    public enum EditMode {
        NORMAL,
        EDIT,
    }

    public enum ViewMode {
        List,
        GRID
    }

    /**
     * Checks run in a fixed order, so the first match wins. For example, a promoted item with
     * stock "0" reports "cuxiao", not "shouqing". Null input returns null.
     */
    public static String getItemStatus(ProductInfo info) {
        if (info == null) {
            return null;
        }
        if (info.isPreference) {
            return "cuxiao";
        }
        else if ("0".equals(info.itemStock)) {
            return "shouqing";
        }
        else if (info.isDown()) {
            return "xiajia";
        }
        else if (info.isItemDelete()) {
            return "shanchu";
        }
        else if (info.isPrevent()) {
            return "fengkong";
        }
        else {
            return "putong";
        }
    }

    /**
     * Header row for the feed summary. The icon strip is configured once here with a 1.2 dp white
     * border and a 6 dp overlap.
     */
    public static class ActiveHeaderViewHolder extends BaseViewHolder {
        public LinearCircleLayout icsLayout;
        public TextView tipText;

        public ActiveHeaderViewHolder(View itemView) {
            super(itemView);

            icsLayout = (LinearCircleLayout)itemView.findViewById(R.id.product_ics);
            tipText = (TextView)itemView.findViewById(R.id.txt_tip);

            // 图标边框宽度 1.2dp
            int borderDp = AppUtil.DensityUtil.dip2px(itemView.getContext(), 1.2f);
            int overlapDp = AppUtil.DensityUtil.dip2px(itemView.getContext(), 6f);
            icsLayout.setIconSize(27);
            icsLayout.setBorder(Color.WHITE, borderDp);
            icsLayout.setOverlaySize(overlapDp);
            icsLayout.setShowMoreIcon(false);
        }
    }

    /**
     * Makes each cell a square one third of the screen width, after 42 dp of padding. For example,
     * on a 1080 px screen at density 3, (1080 − 126) / 3 gives 318 px.
     */
    public static class GridItemViewHolder extends BaseViewHolder {
        public WdImageView productImage;  //商品图

        public CheckBox checkBox;  //复选框

        public TextView invalidText;  //失效标签

        public TextView activeTipText;

        public GridItemViewHolder(View itemView) {
            super(itemView);

            productImage = (WdImageView)itemView.findViewById(R.id.babyImg);
            checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
            invalidText = (TextView)itemView.findViewById(R.id.img_invalid);
            activeTipText = (TextView)itemView.findViewById(R.id.text_product_active_tip);

            int defPadding = DensityUtils.dip2px(itemView.getContext(), 14 * 2 + 14);
            int screenWidth = AppUtil.getScreenWidth(itemView.getContext());
            int width = (screenWidth - defPadding) / 3;

            // This reads the layout params set when the view was inflated, so they must already
            // exist here.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            itemView.getLayoutParams().height = width;
            layoutParams.width = width;
        }
    }

    /**
     * Looks up all list-row views once and sets up the right-edge pull-out swipe that reveals
     * bottom_wrapper.
     */
    public static class ListItemViewHolder extends BaseViewHolder {
        public WdImageView productImage;  //商品图

        public CheckBox checkBox;  //复选框

        public TextView invalidText;  //失效标签

        public TextView depriceText;  //立减信息
        public TextView stockText;  //库存提示
        public FlowLayout tagLayout;  //促销标签

        public ViewGroup recommendList;  //相似推荐

        public TextView priceText;  //商品现价
        public TextView oldPriceText;  //商品原价

        public TextView nameText;  //商品名字

        public Button shopButton;  //进店
        public Button goShopButton;  //逛店

        public Button findSameButton;  //寻同款

        public Button deleteButton;  //删除

        public WdSwipeLyaout swipeLayout;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            productImage = (WdImageView)itemView.findViewById(R.id.babyImg);
            nameText = (TextView)itemView.findViewById(R.id.text_product_name);
            findSameButton = (Button)itemView.findViewById(R.id.imgbtn_find_same);
            checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
            invalidText = (TextView)itemView.findViewById(R.id.img_invalid);
            shopButton = (Button)itemView.findViewById(R.id.btn_shop);

            depriceText = (TextView)itemView.findViewById(R.id.text_product_deprice);
            tagLayout = (FlowLayout)itemView.findViewById(R.id.text_product_tag);

            priceText = (TextView)itemView.findViewById(R.id.text_product_price);
            oldPriceText = (TextView)itemView.findViewById(R.id.wdb_text_product_old_price);
            stockText = (TextView)itemView.findViewById(R.id.text_product_stock);

            recommendList = (ViewGroup)itemView.findViewById(R.id.recs);
            goShopButton = (Button)itemView.findViewById(R.id.imgbtn_goshop);
            deleteButton = (Button)itemView.findViewById(R.id.btn_delete);

            // 原价显示删除线
            oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            swipeLayout = (WdSwipeLyaout)itemView.findViewById(R.id.swipe);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.setClickToClose(true);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.bottom_wrapper));

            final TextView txtMore = (TextView)recommendList.findViewById(R.id.txt_more);
            txtMore.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(itemView.getContext(), R.drawable.wdb_my_arrow_right_black_12dp), null);

            // 扩大寻同款按钮的点击区域
            final View parent = (View)findSameButton.getParent();
            // Posted so the button's hit rect is read after layout. The touch area then grows by
            // 100 px upward and leftward, within the parent.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    findSameButton.getHitRect(rect);

                    rect.top -= 100;
                    rect.left -= 100;
                    parent.setTouchDelegate(new TouchDelegate(rect, findSameButton));
                }
            });
        }
    }

    public static class MenuViewHolder extends BaseViewHolder {
        public ImageView menuIcon;

        public MenuViewHolder(View itemView) {
            super(itemView);

            menuIcon = (ImageView)itemView.findViewById(R.id.menu);
        }
    }

    /**
     * Callbacks for the hosting screen. onItemClick handles row, expand and clear taps. onItemMenu
     * handles the delete button and the title menu icon. onSelectionChanged reports each EDIT-mode
     * toggle with the new count.
     */
    public interface ItemListener<T> {
        void onItemClick(T model, View view);
        void onItemMenu(T model, View view);
        void onSelectionChanged(T model, View view, int selectionSize);
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller affect what bindCheckBox
     * shows.
     */
    public HashSet<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Builds one ProductInfo probe and one DownPriceProductInfo probe per id. removeAll then uses
     * equals against the data, so which cards are removed depends on how those model classes
     * define equality. The whole selection is cleared, even for ids that were not passed. A null
     * or empty id list, or empty data, does nothing.
     */
    public void removeItems(List<String> ids) {
        // 移除商品
        List<ProductCard> rmvLst = new ArrayList<>();
        if (mData != null && mData.size() > 0 && ids != null && ids.size() > 0) {
            for (String itemId : ids) {
                ProductInfo productInfo = new ProductInfo();
                productInfo.itemId = itemId;
                rmvLst.add(productInfo);
            }
            for (String itemId : ids) {
                ProductInfo productInfo = new DownPriceProductInfo();
                productInfo.itemId = itemId;
                rmvLst.add(productInfo);
            }
            mData.removeAll(rmvLst);
            selectedIds.clear();
            notifyDataSetChanged();
        }
    }
}
