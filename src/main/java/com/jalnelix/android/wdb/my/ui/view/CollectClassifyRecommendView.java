/*
 * Shows a horizontally scrolling row of recommended shops and reports that the row was seen. The
 * constructors inflate the layout and find the row's container. setData then rebuilds the
 * container with one item per non-null shop and commits one exposure event. That event's spoor is
 * the request id saved by the latest setData call.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.ui.MyHorizontalScrollView;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectClassifyRecommendItem;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectShopsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectClassifyRecommendView extends LinearLayout{
    private MyHorizontalScrollView scrollView;
    private LinearLayout scrollLayout;
    private Context context;
    List<CollectShopsBean.BaseSyveVanBean> shops;
    private String spoor = "";
    private int recommendIndex=0;
    public CollectClassifyRecommendView(Context context) {
        this(context, null);
    }

    public CollectClassifyRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    private void initViews(){
        // Inflating with attachToRoot true adds the layout as children of this view, so the
        // findViewById calls below can find the scroll view and its inner layout.
        LayoutInflater.from(context).inflate(R.layout.wdb_my_collect_classify_recommend_view, this, true);
        scrollView = (MyHorizontalScrollView) findViewById(R.id.recommend_scrollView);
        scrollLayout = (LinearLayout) findViewById(R.id.recommend_scrolllayout);
        shops = new ArrayList<CollectShopsBean.BaseSyveVanBean>();
    }

    public void setData(List<CollectShopsBean.BaseSyveVanBean> shops, String reqId, String groupId, int positionIndex){
        // The spoor is stored before the empty check, so a null or empty list still changes the
        // spoor. The old items stay on screen and no exposure is reported.
        this.spoor = reqId;
        if (null == shops || shops.size() == 0) {
            return;
        }
        this.scrollLayout.removeAllViews();
        recommendIndex = 0;
        for (int i = 0; i < shops.size(); i++) {
            if (shops.get(i) != null) {
                // The index i also counts null entries, so for shops [a, null, b] the items get
                // indexes 0 and 2.
                this.scrollLayout.addView(createItem(shops.get(i), reqId, i));
            }
        }
        reportExposure(shops, groupId, positionIndex);
    }

    public  CollectClassifyRecommendItem createItem(CollectShopsBean.BaseSyveVanBean shop, String reqId, int i) {
        CollectClassifyRecommendItem bigImageLayout = new CollectClassifyRecommendItem(context);
        // A null shop yields a null item; setData already skips nulls, so only other callers can
        // get null back.
        if (null == shop) {
            bigImageLayout = null;
        } else {
            bigImageLayout.setItemData(shop, i, reqId);
            bigImageLayout.setVisibility(VISIBLE);
        }
        return bigImageLayout;
    }

    // Joins the group ids of all shops with "_" and commits an exposure event.
    private void reportExposure(List<CollectShopsBean.BaseSyveVanBean> shops, String groupId, int positionIndex) {
        if (shops == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        StringBuilder collectIndex = new StringBuilder();
        for (int i = 0; i < shops.size(); i++) {
            // Null entries are left out of the joined ids; for example, shops with group ids 3 and
            // 7 give "3_7".
            if(shops.get(i) != null) {
                if (i == shops.size() - 1) {
                    collectIndex.append(shops.get(i).groupId);
                } else {
                    collectIndex.append(shops.get(i).groupId);
                    collectIndex.append("_");
                }
            }
        }
        // groupId is the caller's group, while recGroupId carries the shops' own group ids.
        params.put("groupId", groupId);
        params.put("type", "0");
        params.put("recGroupId", collectIndex.toString());
        params.put("spoor", spoor);
        params.put("positionIndex", positionIndex+"");
        UTUtil.commitItemExposure(2201, params);
    }

}
