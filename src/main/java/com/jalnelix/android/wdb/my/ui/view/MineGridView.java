/*
 * Shows a horizontally scrolling list of function entries with a line indicator and reports
 * exposure for the entries currently visible. initViews inflates the layout, sets an 8dp item
 * spacing and attaches a scroll listener that passes each visible position range to
 * reportExposure. bindData creates the adapter on its first call, fills it and wires the adapter
 * and indicator to the recycler. reportExposure reads the adapter's items, so it has data only
 * after bindData has run.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.android.lib.exposure.listener.ExposureRecyclerScrollListener;
import com.jalnelix.android.lib.exposure.listener.ExposureReportListener;
import com.jalnelix.android.lib.exposure.listener.ExposureReportView;
import com.jalnelix.android.lib.exposure.util.ExposureUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.collection.NonNullList;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.my.MineGVData;
import com.jalnelix.android.wdb.my.ui.adapter.MineFunctionAdapter;
import com.jalnelix.android.wdb.my.ui.widget.pagelayout.PagerGridRecyleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;

import java.util.HashMap;
import java.util.Map;

public class MineGridView extends RelativeLayout {

    PagerGridRecyleView recyclerView;
    /**
     * Created by the first bindData call and then reused; the isShow flag only takes effect at
     * that creation.
     */
    MineFunctionAdapter adapter;
    LineIndicator indicator;

    public MineGridView(Context context) {
        this(context, null);
    }

    public MineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.wdb_my_fragment_gridview, this);
        recyclerView = (PagerGridRecyleView) findViewById(R.id.recycler_view);
        indicator = (LineIndicator) findViewById(R.id.mp_line_indicator);
        // Horizontal and not reversed, so positions grow left to right; the exposure callbacks
        // read first and last visible positions from this same recycler.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(getContext());
        // 8dp is converted to pixels for the screen density and applied as each item's right
        // margin.
        decoration.setRightMargin(AppUtil.DensityUtil.dip2px(getContext(), 8.0F));
        recyclerView.addItemDecoration(decoration);

        // Lets the scroll listener ask the recycler for its current visible range without knowing
        // its layout manager.
        ExposureReportView exposureReportView = new ExposureReportView() {
            @Override
            public int getFirstVisiblePosition() {
                return ExposureUtil.getFirstVisiblePosition(recyclerView);
            }

            @Override
            public int getLastVisiblePosition() {
                return ExposureUtil.getLastVisiblePosition(recyclerView);
            }
        };

        ExposureRecyclerScrollListener exposureRecyclerScrollListener = new ExposureRecyclerScrollListener(exposureReportView);
        // The callback gets the inclusive visible range and forwards it to reportExposure; 500 is
        // passed to the listener with no meaning defined in this class.
        exposureRecyclerScrollListener.setTriggerRecycleToReport(new ExposureReportListener() {
            @Override
            public void triggerReport(int firstVisibleItem, int lastVisibleItem) {
                Log.i("Exposure_recycle", "firstVisibleItem:" + firstVisibleItem + "__" + "lastVisibleItem" + lastVisibleItem);
                reportExposure(firstVisibleItem, lastVisibleItem);
            }
        }, 500);
        exposureRecyclerScrollListener.openExpouseFilter();
        recyclerView.addOnScrollListener(exposureRecyclerScrollListener);
        LogUtil.getLogger().d("MineGridView:" + recyclerView.getItemDecorationCount());
    }

    private void reportExposure(int firstVisibleItem, int lastVisibleItem) {
        LogUtil.getLogger().d("report--" + firstVisibleItem + ":" + lastVisibleItem);
        // The range is inclusive and indices past the item count are skipped: with first 2, last 5
        // and 4 items, only positions 2 and 3 are reported.
        for(int i = firstVisibleItem; i <= lastVisibleItem ; i ++){
            if(i < adapter.items.size()){
                MineGVData gvData = adapter.items.get(i);
                // Each visible entry sends its own map of four fields under the "me_myfunction"
                // tag for the current page.
                Map<String, String> expArgs = new HashMap<String, String>(5);
                expArgs.put("name", gvData.name);
                expArgs.put("url", gvData.clickUrl);
                expArgs.put("desc", gvData.desc);
                expArgs.put("identifier", gvData.identifier);
                WDUT.trackExposure(expArgs, WDUT.getCurPage(), "me_myfunction");
            }
        }
    }

    public void bindData(NonNullList<MineGVData> gvDataList,boolean isShow) {
        if (adapter == null) {
            adapter = new MineFunctionAdapter(isShow);
        } else {
            if (adapter.items != null) {
                // An equal list returns early, so a repeated bind with the same data leaves the
                // adapter, recycler and indicator untouched.
                if (adapter.items.equals(gvDataList)) {
                    return;
                }
            }
        }
        // Items go in before the adapter is set, and the indicator is attached only after the
        // recycler has its adapter.
        adapter.replaceItems(gvDataList);
        recyclerView.setAdapter(adapter);
        indicator.attachToRecyclerView(recyclerView);
        LogUtil.getLogger().d("MineGridView bindData:" + recyclerView.getItemDecorationCount());
    }
}
