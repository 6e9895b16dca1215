/*
 * Horizontal row of recommended collection folders. setShops rebuilds the row with one
 * OtherShopRecItem per non-null entry, then reports one exposure for the whole row. A null or
 * empty list leaves the current items in place and reports nothing.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectShopsBean.BaseSyveVanBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :  收集推荐
 */
public class OtherShopRecView extends LinearLayout {

    private LinearLayout     scrollLayout;
    List<BaseSyveVanBean> shops;
    private String spoor = "";

    public OtherShopRecView(Context context) {
        this(context, null);
    }


    public OtherShopRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.wdb_my_collect_shop_rec_view, this);
        scrollLayout = (LinearLayout) findViewById(R.id.recommend_scrolllayout);
        shops = new ArrayList<>();
    }

    public void setShops(List<BaseSyveVanBean> shops, String spoor, String groupId, int positionIndex) {
        // spoor is stored before the empty check, so it changes even when the row is kept.
        this.spoor = spoor;
        if (shops == null || shops.size() == 0) {
            return;
        }
        scrollLayout.removeAllViews();
        for (int i = 0; i < shops.size(); i++) {
            if(shops.get(i) != null){
                // i counts null entries too, so each item's position matches its index in the
                // input list.
                OtherShopRecItem item = createItem(shops.get(i),spoor,i);
                scrollLayout.addView(item);
            }
        }
        reportExposure(shops, groupId, positionIndex);
    }

    public OtherShopRecItem createItem(BaseSyveVanBean shopsBean, String spoor, int i) {
        OtherShopRecItem item = new OtherShopRecItem(getContext());
        if (shopsBean == null) {
            return null;
        }
        item.bind(shopsBean, i, spoor);
        item.setVisibility(VISIBLE);
        return item;
    }


    private void reportExposure(List<BaseSyveVanBean> shops, String groupId, int positionIndex) {
        if (shops == null) return;
        Map<String, String> params = new HashMap<>();
        StringBuilder recommendGroupIds = new StringBuilder();
        boolean first = true;
        // Group ids of non-null entries are joined with underscores and no trailing separator: ids
        // 12, null, 34 give "12_34".
        for (int i = 0; i < shops.size(); i++) {
            if (shops.get(i) != null) {
                if (!first) {
                    recommendGroupIds.append("_");//分割
                }
                recommendGroupIds.append(shops.get(i).groupId);
                first = false;
            }
        }
        // groupId and positionIndex describe the row itself and are passed through from the caller
        // unchanged.
        params.put("groupId", groupId);
        params.put("type", "0");
        params.put("recGroupId", recommendGroupIds.toString());
        params.put("spoor", spoor);
        params.put("positionIndex", "" + positionIndex);
        UTUtil.commitItemExposure(2201, params);
    }
}
