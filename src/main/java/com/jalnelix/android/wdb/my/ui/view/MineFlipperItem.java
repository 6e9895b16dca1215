/*
 * Renders one banner row of the top flipper: an image and a description laid out horizontally,
 * filled through bind by MineFinanceView's banner adapter.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.poseidon.RecyclerBanner;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;

public class MineFlipperItem extends LinearLayout {

    public MineFlipperItem(Context context) {
        this(context, null);
    }

    public MineFlipperItem(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineFlipperItem(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 16dp side padding is converted to pixels so it scales with screen density.
        int dp_16 = AppUtil.DensityUtil.dip2px(getContext(), 16);
        setPadding(dp_16,0,dp_16,0);
        inflate(getContext(), R.layout.wdb_my_flipper_item_view, this);
    }

    /**
     * Each call replaces the click listener, so a reused row navigates to the banner bound last.
     * Navigation starts before the click is tracked with the name and URL.
     */
    public void bind(final RecyclerBanner banner) {
        WdImageView bannerIv = findViewById(R.id.image);
        TextView bannerTv = findViewById(R.id.des);

        bannerIv.load(banner.renderImage);
        bannerTv.setText(banner.renderDesc);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(getContext()).toUri(banner.redirectUrl);

                HashMap<String, String> hashMap = new HashMap<>(2);
                hashMap.put("name", banner.renderDesc);
                hashMap.put("url", banner.redirectUrl);
                WDUT.trackClickEvent("me_banner_roll", hashMap);
            }
        });
    }
}
