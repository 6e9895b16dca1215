/*
 * Tile for one collected product. bind shows the product's main picture, or the video cover with a
 * play marker when the product has a video id. measuredWidth and measuredHeight come from the last
 * measure pass, or from a WeiShopUpdateDiscountView parent for the bound position. They are only
 * written to the debug log before the image loads.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanProduct;
import com.jalnelix.android.wdb.my.ui.widget.WeiShopUpdateDiscountView;
import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * Description : 其他收集
 */
public class OtherCollectItemView extends FrameLayout {

    private WdImageView coverImage;
    private ImageView   videoPlayerView;
    /**
     * Spec sizes from onMeasure; bind overwrites them with per-position sizes when the parent is a
     * WeiShopUpdateDiscountView.
     */
    private int         measuredWidth, measuredHeight;

    public OtherCollectItemView(Context context) {
        super(context);
        initViews();
    }


    public OtherCollectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public OtherCollectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A null product leaves the tile unchanged. Both branches set the play marker's visibility, so
     * a reused tile does not keep the marker state of an earlier product.
     */
    public void bind(SyveVanProduct product, int position) {
        if (product == null) {
            return;
        }
        // A WeiShopUpdateDiscountView parent's size for this position replaces whatever onMeasure
        // recorded.
        if (getParent() != null && getParent() instanceof WeiShopUpdateDiscountView) {
            WeiShopUpdateDiscountView view = (WeiShopUpdateDiscountView) getParent();
            measuredWidth = view.getItemWidth(position);
            measuredHeight = view.getItemHeight(position);
        }
        if (TextUtils.isEmpty(product.videoId)) {
            setReferenceImg(product.itemMainPic);
            videoPlayerView.setVisibility(GONE);
        } else {
            showVideo(product.videoId, product.coverUrl);
        }
    }

    private void showVideo(String videoId, String coverUrl) {
        videoPlayerView.setVisibility(VISIBLE);
        setReferenceImg(coverUrl);
    }

    private void setReferenceImg(String coverUrl) {
        // A null or empty URL loads the local placeholder instead of a remote image.
        if (TextUtils.isEmpty(coverUrl)) {
            coverImage.load(R.drawable.wdb_my_default_place_holder);
            return;
        }
        if (BPluginDebugUtil.isDebug()) {
            Log.i("setReferenceImg", "setGoodShopItem__" + measuredWidth + "__" + measuredHeight);
        }
        coverImage.load(coverUrl);
    }

    // ------------------------init function----------------

    private void initViews() {
        // Inflated into this FrameLayout, so the lookups below search the inflated children.
        View.inflate(getContext(), R.layout.wdb_my_collect_other_item, this);
        coverImage = (WdImageView) findViewById(R.id.wdb_commodity_pic);
        videoPlayerView = (ImageView) findViewById(R.id.video_player_view);
    }
}
