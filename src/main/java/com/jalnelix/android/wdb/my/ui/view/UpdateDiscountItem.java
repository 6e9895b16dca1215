/*
 * A product tile that inflates its layout, shows a new-item badge, loads the main picture, and
 * reports picture taps with the item's position to an ItemClickListener. bindProduct() creates the
 * ItemInfo that onClick needs. Taps do nothing until setFunctionListener() has attached the
 * picture's click handler. When the tile sits inside a WeiShopUpdateDiscountView, its width and
 * height come from that parent for the given index; both values feed only the debug log.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanProduct;
import com.jalnelix.android.wdb.my.ui.widget.WeiShopUpdateDiscountView;
import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * 更新动态item
 */

public class UpdateDiscountItem extends RelativeLayout implements View.OnClickListener {
    public View itemNameArea;
    public TextView itemName;
    private WdImageView picView;
    private TextView homePrice;

    private TextView priceTestView;

    private ItemInfo itemInfo;

    private View moreNumView;
    private TextView moreNumText;
    public ItemClickListener functionListener;
    private int viewWidth;
    private int viewHeight;


    private TextView newIcon;

    public UpdateDiscountItem(Context context) {
        super(context);
        initView();
    }

    public UpdateDiscountItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpdateDiscountItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes offered by the parent are recorded before measuring; loadImage may overwrite
        // them.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void bindProduct(SyveVanProduct product, int index) {
        // A null product leaves the tile and any earlier ItemInfo as they were.
        if (product == null) {
            return;
        }
        // Each bind creates a fresh ItemInfo, so selected starts false and the listener receives
        // false unless something else sets it.
        itemInfo = new ItemInfo();
        itemInfo.position = index;
        if (product.isNewItem) {
            newIcon.setVisibility(VISIBLE);
        } else {
            newIcon.setVisibility(GONE);
        }
        // 加载图片.
        loadImage(product.itemMainPic, index);
    }

    public void loadImage(String url, int index) {
        // The size is taken from the parent only when the parent is a WeiShopUpdateDiscountView,
        // using the same index as the product.
        if (getParent() != null && getParent() instanceof WeiShopUpdateDiscountView) {
            WeiShopUpdateDiscountView parent = (WeiShopUpdateDiscountView) getParent();
            viewWidth = parent.getItemWidth(index);
            viewHeight = parent.getItemHeight(index);
        }
        setReferenceImg(url);
    }

    private void setReferenceImg(String url) {
        // A null or empty URL shows the placeholder drawable and skips the load.
        if (TextUtils.isEmpty(url)) {
            picView.load(R.drawable.wdb_my_default_place_holder);
            return;
        }
        if (BPluginDebugUtil.isDebug()) {
            Log.i("setReferenceImg", "setGoodShopItem__" + viewWidth + "__" + viewHeight);
        }

        picView.load(url);
    }

    private void initView() {
        inflate(getContext(), R.layout.wdb_my_update_discount_item, this);
        picView = (WdImageView) findViewById(R.id.wdb_commodity_pic);
        itemNameArea = findViewById(R.id.wdb_item_name_area);
        homePrice = (TextView) findViewById(R.id.wdb_home_price);
        itemName = (TextView) findViewById(R.id.item_name);
        priceTestView = (TextView) findViewById(R.id.wdb_price_test_d);

        moreNumView = findViewById(R.id.more_num_view);
        moreNumText = (TextView) findViewById(R.id.more_num_tv);
        newIcon = (TextView) findViewById(R.id.icon_shop_new);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wdb_commodity_pic) {
            if (itemInfo != null && functionListener != null) {
                // Clicks before the first bindProduct, or with no listener set, are ignored.
                functionListener.onItemClick(itemInfo.position, view, itemInfo.selected);
            }
        }

    }


    /**
     * Only the picture gets the click handler, so taps elsewhere on the tile never reach
     * onItemClick.
     */
    public void setFunctionListener(ItemClickListener functionListener) {
        picView.setOnClickListener(this);
        this.functionListener = functionListener;
    }

    public static class ItemInfo {
        public int position;
        public boolean selected;
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view, boolean selected);
    }
}
