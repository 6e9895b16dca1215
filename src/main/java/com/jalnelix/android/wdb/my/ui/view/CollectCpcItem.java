/*
 * A horizontal row of three product cells for the collected-items screen, sized once from the
 * screen width when it is built and then filled by bindItems. The constructor reads five float
 * layout attributes, and initViews inflates the row, finds each cell's picture, title and price,
 * and scales the cells by the ratio of available screen width to totalWidth. bindItems picks
 * either the first three or the next three beans from a list and passes each to bindItem. bindItem
 * sets the text and image and installs a click listener that records a tracking event and opens
 * the product detail route. positionIndex is written by bindItems and read by those listeners when
 * a cell is clicked.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.qualator.buyer.R.styleable;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectCPCBean;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏 选品 控件
 */
public class CollectCpcItem extends LinearLayout {

    /**
     * All five numbers are design units, and only their ratios to totalWidth matter, except
     * leftMargin, which dip2px converts as dp. totalWidth must be set in the layout: with the
     * default 0, the size calculations in initViews become float divisions by zero.
     */
    private float leftMargin;//容器左右边距
    private float picWidth;//宫格图片宽
    private float totalWidth;//总宽
    private float totalHeight;//总高度
    private float gap;//大间距

    public LinearLayout layoutOne;
    public LinearLayout layoutTwo;
    public LinearLayout layoutThree;
    public TextView priceOne;
    public TextView priceTwo;
    public TextView priceThree;
    private TextView titleOne;
    private TextView titleTwo;
    private TextView titleThree;
    private WdImageView picOne;
    private WdImageView picTwo;
    private WdImageView picThree;

    /**
     * The click listeners read this when the click happens, so they report the value from the
     * latest bindItems call, not the value at the time the listener was installed.
     */
    private int positionIndex;//外层的集合的位置

    public CollectCpcItem(Context context) {
        this(context, null);
    }

    public CollectCpcItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectCpcItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Any attribute that is missing falls back to 0. The values are copied into fields before
        // recycle, so initViews can use them after the array is released.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, styleable.CollectCpcItem,
                defStyleAttr, 0);

        gap = a.getFloat(styleable.CollectCpcItem_lib_mine_gap, 0);
        leftMargin = a.getFloat(styleable.CollectCpcItem_lib_mine_leMargin, 0);
        picWidth = a.getFloat(styleable.CollectCpcItem_lib_mine_picWidth, 0);
        totalHeight = a.getFloat(styleable.CollectCpcItem_lib_mine_totalHeight, 0);
        totalWidth = a.getFloat(styleable.CollectCpcItem_lib_mine_totalWidth, 0);
        a.recycle();
        initViews();
    }

    private void initViews() {
        // inflate attaches the layout's views directly under this LinearLayout, which is why the
        // findViewById calls below can find them.
        inflate(getContext(), R.layout.wdb_my_shop_collect_cpc_item, this);
        layoutOne = findViewById(R.id.item_one);
        picOne = findViewById(R.id.item_one_pic);
        titleOne = findViewById(R.id.item_one_txt);
        priceOne = findViewById(R.id.item_one_price);

        layoutTwo = findViewById(R.id.item_two);
        picTwo = findViewById(R.id.item_two_pic);
        titleTwo = findViewById(R.id.item_two_txt);
        priceTwo = findViewById(R.id.item_two_price);

        layoutThree = findViewById(R.id.item_three);
        picThree = findViewById(R.id.item_three_pic);
        titleThree = findViewById(R.id.item_three_txt);
        priceThree = findViewById(R.id.item_three_price);

        // Example: a 1080 px display with leftMargin 15 dp at density 3 leaves screenWith 990.
        // With totalWidth 345, picWidth 105, gap 15 and totalHeight 160, this gives picSize
        // 990*105/345 = 301, gap1 (105+15)*990/345 = 344 and itemHeight 990*160/345 = 459.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWith = wm.getDefaultDisplay().getWidth() - AppUtil.DensityUtil.dip2px(layoutOne.getContext(), leftMargin * 2);
        int picSize = (int) (screenWith * picWidth / totalWidth);
        int gap1 = (int) ((picWidth + gap) * screenWith / totalWidth);
        int itemHeight = (int) (screenWith * totalHeight / totalWidth);
        setPicSize(picOne, picSize);
        setPicSize(picTwo, picSize);
        setPicSize(picThree, picSize);

        // The first two cells share one params object whose width is the picture plus the trailing
        // gap. The last cell is only as wide as its picture, so the row spans 2*gap1 + picSize.
        // These sizes are computed once, at construction.
        LayoutParams param = new LayoutParams(gap1, itemHeight);
        layoutOne.setLayoutParams(param);
        layoutTwo.setLayoutParams(param);
        layoutThree.setLayoutParams(new LayoutParams(picSize, itemHeight));

    }

    /**
     * The cast requires each picture to be a direct child of a LinearLayout in the inflated
     * layout, with layout params already set. Only the width and height are changed, so any
     * margins or weights from the XML are kept.
     */
    private void setPicSize(WdImageView view, int picSize) {
        LinearLayout.LayoutParams par1a = (LayoutParams) view.getLayoutParams();
        par1a.width = picSize;
        par1a.height = picSize;
        view.setLayoutParams(par1a);
    }

    /**
     * type 0 binds list items 0 to 2 and type 1 binds items 3 to 5. Any other type leaves the
     * cells as they were. The list must hold at least 3 items for type 0, or 6 for type 1, or get
     * throws IndexOutOfBoundsException. levelIndex is the item's index in the list.
     */
    public void bindItems(final List<CollectCPCBean> dataList,int type, int position){
        this.positionIndex = position;
        if(type == 0){
            bindItem(layoutOne, titleOne,priceOne, picOne,dataList.get(0),0);
            bindItem(layoutTwo, titleTwo,priceTwo, picTwo,dataList.get(1),1);
            bindItem(layoutThree, titleThree,priceThree, picThree,dataList.get(2),2);

        }else if(type == 1){
            bindItem(layoutOne, titleOne,priceOne, picOne,dataList.get(3),3);
            bindItem(layoutTwo, titleTwo,priceTwo, picTwo,dataList.get(4),4);
            bindItem(layoutThree, titleThree,priceThree, picThree,dataList.get(5),5);

        }
    }

    /**
     * The parameters share their names with the fields but refer to whichever cell is passed in.
     * Setting a new listener replaces the old one, so calling bind again on a reused row rebinds
     * it cleanly.
     */
    private void bindItem(LinearLayout layoutOne, TextView titleOne,
                          TextView priceOne, WdImageView picOne, final CollectCPCBean bean,final int levelIndex) {
        layoutOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //ut埋点
                Map<String, String> map = new HashMap<>();
                // The bean fields may be null, and HashMap accepts null values, so the event is
                // still committed with those keys.
                map.put("itemId", bean.itemId);
                map.put("shopId", bean.sellerId);
                map.put("spoor",bean.spoor);
                map.put("adsk",bean.adsk);
                map.put("positionIndex",positionIndex+"");
                map.put("levelIndex",levelIndex+"");
                WDUT.commitClickEvent("recitem_item", map);

                // 跳转商品详情

                Map<String,String> params = new HashMap<>();
                // Only the product id and the two tracking strings go to the detail route. The
                // seller id is used only in the tracking event.
                params.put("product_id",bean.itemId);
                params.put("spoor",bean.spoor);
                params.put("adsk",bean.adsk);
                WDBRoute.goodsDetail(view.getContext(),params);
            }
        });
        titleOne.setText(bean.itemName);
        priceOne.setText(bean.priceDesc);
        picOne.load(bean.itemMainPic);
    }
}
