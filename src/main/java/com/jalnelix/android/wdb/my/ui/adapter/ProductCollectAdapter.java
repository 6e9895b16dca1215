/*
 * Turns the list of favorited products (ProductInfo) into ListView rows of two kinds: product
 * rows, and plain divider rows marked by the itemID "INVALID_ITEM_ID". getView inflates a row or
 * reuses a recycled one, then runs bind helpers for the image, status icon, price, checkbox,
 * similar and shop buttons, and the buy-together entry. The shared mode field (NORMAL or EDIT)
 * decides in each helper whether checkboxes show and whether shop and similar actions work;
 * setMode redraws every row. Selection is read from the ListView's checked state, not stored here.
 * The helpers also send click and exposure tracking events.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductInfo;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.transaction.WdTransaction;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 收藏的商品列表适配器
 *
 */
public class ProductCollectAdapter extends GuessYouLikeAdapter<ProductInfo> {

    /**
     * Every row starts in NORMAL mode; EDIT shows checkboxes and turns off the shop and similar
     * actions.
     */
    private Mode mode = Mode.NORMAL;
    /**
     * Kept so bindCheckBox can read the ListView's own checked state for each row.
     */
    private ListView listView;

    public enum Mode{NORMAL,EDIT}

    public ProductCollectAdapter(ListView listView) {
        this.listView = listView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Mode changes which views are visible in every row, so all rows are redrawn.
        notifyDataSetChanged();
    }

    public Mode getMode() {
        return mode;
    }

    @Override
    public void addItems(List<ProductInfo> list) {
        // When the backing list is null, nothing is added and no list is created here.
        if (list == null || items == null) {
            return;
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItemsByIds(List<String> ids) {
        List<ProductInfo> delItems = new ArrayList<>();
        if (items != null && items.size() > 0 && ids != null && ids.size() > 0) {
            for (String id : ids) {
                ProductInfo item = new ProductInfo();
                item.itemID = id;
                delItems.add(item);
            }
            items.removeAll(delItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // Type 1 rows are dividers built from a bare layout without a holder; type 0 rows carry a
        // ViewHolder as their tag.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_my_view_collection_product_item, null);
                    holder = new ViewHolder();
                    holder.image = (WdImageView) view.findViewById(R.id.babyImg);
                    holder.stateIcon = (ImageView) view.findViewById(R.id.img_state);
                    holder.nameText = (TextView) view.findViewById(R.id.text_product_name);
                    holder.findSameButton = (Button) view.findViewById(R.id.imgbtn_find_same);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                    holder.onSaleParent = (ViewGroup) view.findViewById(R.id.ll_on_sale_product_parent);
                    holder.invalidIcon = (ImageView) view.findViewById(R.id.img_invalid);
                    holder.stateText = (TextView) view.findViewById(R.id.text_product_state);
                    holder.gotoShopButton = (Button) view.findViewById(R.id.text_goto_shop);
                    holder.togetherBuyLayout = view.findViewById(R.id.layout_buyer_together);
                    TextView priceText = (TextView) holder.onSaleParent.findViewById(R.id.text_product_price);
                    ((TextView) holder.onSaleParent.findViewById(R.id.wdb_text_product_old_price)).getPaint().setFakeBoldText(true);
                    priceText.getPaint().setFakeBoldText(true);
                    view.setTag(holder);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_my_view_collection_product_item_line, null);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    holder = (ViewHolder) view.getTag();
                    break;
            }
        }
        // Divider rows leave the holder null, so they have to return before any binding runs.
        if (1 == type) {//分割线  不需要填充数据
            return view;
        }
        final ProductInfo item = getItem(position);
        if ("INVALID_ITEM_ID".equals(item.itemID)) {//错误商品  不需要填充数据
            return view;
        }
        holder.image.load(item.itemMainPic);
        // Helper order matters: bindShopButton only sets the listener, and bindPrice, which runs
        // after it, decides whether the shop button is visible.
        bindStateIcon(item, holder.stateIcon, holder.invalidIcon);
        bindShopButton(holder.gotoShopButton, item);
        bindPrice(item, holder.stateText, holder.gotoShopButton, holder.onSaleParent, holder.nameText);
        holder.nameText.setText(item.itemName.trim());
        bindCheckBox(holder.checkBox, position, item);
        bindSimilarButton(holder.findSameButton, item);
        bindTogetherBuy(item, holder.togetherBuyLayout, position);
        return view;
    }

    private void bindShopButton(Button gotoShopButton, final ProductInfo info) {
        if (Mode.NORMAL == mode) {
            gotoShopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShop(v.getContext(), info);
                }
            });
        } else {
            gotoShopButton.setOnClickListener(null);
        }
    }

    private void bindSimilarButton(Button button, final ProductInfo info) {
        if (Mode.EDIT != mode && !info.isPrevent()) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSimilarPage(info);
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void bindCheckBox(CheckBox checkBox, int position, ProductInfo item) {
        if (Mode.EDIT == mode) {
            checkBox.setVisibility(View.VISIBLE);
            // ListView positions count header views and adapter positions do not, so with one
            // header, adapter row 0 is list position 1.
            checkBox.setChecked(listView.isItemChecked(position + listView.getHeaderViewsCount()));
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    private void openSimilarPage(ProductInfo info) {
        WdTransaction.getInstance().toSimilarPage(info.itemID);

        // Capacity 2 matches the two tracking fields put below.
        HashMap<String,String> params = new HashMap<>(2);
        params.put("itemId",info.itemID);
        params.put("itemStatus",getItemStatus(info));
        WDUT.commitClickEvent("collect_item_xiangsi",params);
    }

    /**
     * 获取商品的状态
     *
     * @return 商品的状态
     */
    public static String getItemStatus(ProductInfo info){
        if(null == info){
            return null;
        }
        if(info.isPreference){
            return "cuxiao";
        } else if("0".equals(info.itemStock)){
            return "shouqing";
        } else if(info.isDown()){
            return "xiajia";
        } else if(info.isItemDelete()){
            return "shanchu";
        }else if(info.isPrevent()){
            return "fengkong";
        }else{
            return "putong";
        }
    }

    private void bindPrice(ProductInfo item, TextView stateText, Button gotoShopButton, ViewGroup onSaleParent, TextView nameText) {
        if (item == null) {
            return;
        }
        // Taken-down, deleted and prevented items hide the price block but keep its space
        // (INVISIBLE), show a status text, and offer the shop button only outside EDIT mode.
        if (item.isDown() || item.isItemDelete() || item.isPrevent()) {
            stateText.setVisibility(View.VISIBLE);
            onSaleParent.setVisibility(View.INVISIBLE);
            if (Mode.EDIT == mode) {
                gotoShopButton.setVisibility(View.GONE);
            } else {
                gotoShopButton.setVisibility(View.VISIBLE);
            }
            String stateString = null;
            // Deleted takes priority over prevented, and taken-down is the fallback, so an item
            // that is both deleted and prevented is labelled deleted.
            if (item.isItemDelete()) {
                stateString = stateText.getResources().getString(R.string.wdb_my_product_invalid, "已删除");
            } else if (item.isPrevent()){
                stateString = stateText.getResources().getString(R.string.wdb_my_product_invalid, "违禁");
            } else {
                stateString = stateText.getResources().getString(R.string.wdb_my_product_invalid, "已下架");
            }
            stateText.setText(stateString);
            nameText.setTextColor(nameText.getContext().getResources().getColor(R.color.wdb_my_gray23));
        } else {
            stateText.setVisibility(View.GONE);
            gotoShopButton.setVisibility(View.GONE);
            onSaleParent.setVisibility(View.VISIBLE);
            TextView priceText = (TextView) onSaleParent.findViewById(R.id.text_product_price);
            TextView oldPriceText = (TextView) onSaleParent.findViewById(R.id.wdb_text_product_old_price);
            long itemPoint = item.itemPoint;
            long itemPointPrice = item.itemPointPrice;
            // Items with points show cash plus points, for example a price string "9.90" with 200
            // points becomes the rmb text followed by "9.90+200 积分".
            if (itemPoint > 0) {
                final String rmb = priceText.getContext().getResources().getString(R.string.wdb_my_rmb);
                final String pattern = rmb + "%s+%d 积分";

                String price = NumberParser.parseDivision(itemPointPrice, 100d);
                final String priceFormat = String.format(Locale.CHINA, pattern, price, itemPoint);
                final SpannableString span = new SpannableString(priceFormat);

                // Shrinks the last two characters (积分) and the first character of the rmb text to
                // 83% of the size.
                span.setSpan(new RelativeSizeSpan(0.83f), priceFormat.length() - 2, priceFormat.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new RelativeSizeSpan(0.83f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceText.setText(span);
                priceText.setVisibility(View.VISIBLE);

                PriceUtil.Price oldPriceFormat = item.getOldPriceFormat();
                if (oldPriceFormat != null) {
                    String oldPrice = PriceUtil.getFullPriceValue(oldPriceFormat);
                    if (oldPrice != null) {
                        oldPriceText.setVisibility(View.VISIBLE);
                        oldPriceText.setText(oldPrice);
                    } else {
                        oldPriceText.setVisibility(View.GONE);
                    }
                } else {
                    oldPriceText.setVisibility(View.GONE);
                }
            } else {
                // Promoted items show their current price; other items show the price from
                // getOldPriceFormat.
                PriceUtil.Price priceFormat;
                if (item.isPreference) {
                    priceFormat = item.getPriceFormat();
                } else {
                    priceFormat = item.getOldPriceFormat();
                }
                if (priceFormat != null) {
                    String price = PriceUtil.getFullPriceValue(priceFormat);
                    SpannableString span = new SpannableString(price);
                    // Only the first character, the start of the formatted price, is shrunk.
                    span.setSpan(new RelativeSizeSpan(0.83f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    priceText.setText(span);
                    priceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setVisibility(View.GONE);
                }

                // The old price is shown as a second price only for promoted items whose original
                // price is different from the current price.
                if (item.isPreference && item.itemOriginalPrice != item.itemPrice) {
                    PriceUtil.Price oldPriceFormat = item.getOldPriceFormat();
                    if (oldPriceFormat != null) {
                        oldPriceText.setText(PriceUtil.getFullPriceValue(oldPriceFormat));
                        oldPriceText.setVisibility(View.VISIBLE);
                    } else {
                        oldPriceText.setVisibility(View.GONE);
                    }
                } else {
                    oldPriceText.setVisibility(View.GONE);
                }
            }
            nameText.setTextColor(nameText.getContext().getResources().getColor(R.color.wdb_my_color_black_product_name));
        }
    }

    private void openShop(Context context, ProductInfo info) {
        String shopID = info.shopId;
        // The route takes "shop_id", while the tracking event below uses "shopId".
        Map<String, String> paramas = new HashMap<>();
        paramas.put("shop_id", shopID);
        WDBRoute.shopDetail(context, paramas);

        HashMap<String,String> params = new HashMap<>(3);
        params.put("itemId",info.itemID);
        params.put("itemStatus",getItemStatus(info));
        params.put("shopId",info.shopId);
        WDUT.commitClickEvent("collect_item_guang",params);
    }

    private void bindStateIcon(ProductInfo item, ImageView iconImage, ImageView iconImageTwo) {
        if (item == null || iconImage == null) {
            return;
        }
        // Invalid items show only the second icon. After that, zero stock is checked before
        // promotion, so a promoted item with no stock gets the sold-out icon, the reverse of the
        // order in getItemStatus.
        if (item.isDown() || item.isItemDelete() || item.isPrevent()) {
            iconImageTwo.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);
            return;
        }
        if ("0".equals(item.itemStock)) {
            iconImage.setVisibility(View.VISIBLE);
            iconImageTwo.setVisibility(View.GONE);
            iconImage.setImageResource(R.drawable.wdb_my_stock_is_zero_icon);
        } else if (item.isPreference) {
            iconImage.setVisibility(View.VISIBLE);
            iconImageTwo.setVisibility(View.GONE);
            iconImage.setImageResource(R.drawable.wdb_my_promotion);
        } else {
            iconImage.setVisibility(View.GONE);
            iconImageTwo.setVisibility(View.GONE);
        }
    }

    private void bindTogetherBuy(final ProductInfo item, View togetherBuyLayout, int positionIndex) {
        if (null == item) {
            return;
        }

        // The exposure map is filled as the row is bound, and concatenating with "" turns a null
        // shopId or itemID into the text "null" rather than null.
        Map<String, String> map = new HashMap<>();
        map.put("shopId", item.shopId + "");
        map.put("itemId", item.itemID + "");
        if (item != null && item.isShowTogetherBuy) {
            togetherBuyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is checked again at tap time: it does nothing for invalid items or
                    // when no redirect URL is set.
                    if (!item.isDown() && !item.isItemDelete() && !item.isPrevent() && !TextUtils.isEmpty(item.togetherBuyRedirectUrl)) {
                        Uri uri = Uri.parse(item.togetherBuyRedirectUrl);
                        // Adds the query parameter wchannel=wdfavoritesItem to the redirect URL
                        // before opening it as a static H5 page.
                        Uri urlWithQuery = uri.buildUpon().appendQueryParameter("wchannel", "wdfavoritesItem").build();
                        HybridClient.toStaticH5(v.getContext(), urlWithQuery.toString());

                        Map<String, String> map = new HashMap<>();
                        map.put("itemId", item.itemID);
                        map.put("shopId", item.shopId);
                        map.put("url", urlWithQuery.toString());
                        WDUT.commitClickEvent("tip_bothbuy_click", map);
                    }
                }
            });
            map.put("bothbuyTag", "1");
            map.put("url", item.togetherBuyRedirectUrl + "");
            togetherBuyLayout.setVisibility(View.VISIBLE);
        } else {
            map.put("bothbuyTag", "0");
            togetherBuyLayout.setVisibility(View.GONE);
        }

        // Takes the same three status checks as the rest of the adapter to mark the row as invalid
        // for the exposure event.
        boolean invalidTag = item.isDown() || item.isItemDelete() || item.isPrevent();
        map.put("invalidTag", invalidTag ? "1" : "0");
        map.put("positionIndex", positionIndex + "");
        // The exposure event is sent on every bind, so a row that scrolls back into view is
        // reported again.
        UTUtil.commitItemExposure(2201, map, "collect_item");
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Divider rows are recognized only by this fixed itemID; the list must not be null and the
        // position must be in range.
        if ("INVALID_ITEM_ID".equals(items.get(position).itemID)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Collects taken-down, deleted and prevented products and skips divider rows; returns null
     * when there is no list and an empty list when nothing matches.
     */
    public ArrayList<ProductInfo> getInvalidItems() {
        if (items == null) {
            return null;
        }
        int count = items.size();
        ArrayList<ProductInfo> invalidItems = new ArrayList<>(count);
        for(int i=0;i<count;i++){
            ProductInfo item = items.get(i);
            if ("INVALID_ITEM_ID".equals(item.itemID)) {
                continue;
            }
            if (item.isDown() || item.isItemDelete() || item.isPrevent()) {
                invalidItems.add(item);
            }
        }
        return invalidItems;
    }

    /**
     * Stops at the first item whose itemStatus is 2; returns false for a null or empty list.
     */
    public boolean hasStatusTwoItems(){
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ProductInfo productInfo = items.get(i);
                if (productInfo.itemStatus == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the views of a product row so a reused row does not need findViewById calls again;
     * divider rows do not use it.
     */
    static class ViewHolder { // 商品控件
        public WdImageView image;
        public TextView nameText;
        public Button gotoShopButton;
        public Button findSameButton;
        public TextView stateText;
        public ViewGroup onSaleParent;
        public ImageView stateIcon; // 售罄或促销的icon
        public CheckBox checkBox; //商品的选中控件
        /**
         * Shown instead of stateIcon for taken-down, deleted or prevented items.
         */
        public ImageView invalidIcon;
        public View togetherBuyLayout; //一起买的入口
    }
}
