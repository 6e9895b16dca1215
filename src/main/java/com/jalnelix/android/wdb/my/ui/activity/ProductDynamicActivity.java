/*
 * Shows a paged feed of product activity cards loaded through a DynamicDetailViewModel, with
 * pull-up to load the next page. onCreate inflates the layout, then initViews wires the list,
 * loading layout, view model observers and exposure reporting. Only after that does initData start
 * the first load, because loading needs the view model and loading layout already set. Results
 * arrive through the view model's detailData and errorData LiveData. Pages with items are
 * appended, an empty later page adds an end footer, and an empty or failed first page replaces the
 * list with an empty or error state.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.DynamicDetailBean;
import com.jalnelix.android.wdb.my.thor.model.collect.DynamicDetailResponse;
import com.jalnelix.android.wdb.my.ui.adapter.DynamicCardAdapter;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.HashMap;

import my.dynamic.DynamicDetailViewModel;

public class ProductDynamicActivity extends DefaultActivity implements WDLoadingLayout.OnRetryListener, OnRefreshListener{

    protected DynamicCardAdapter adapter;

    /**
     * Obtained through ViewModelProviders with this activity as owner, so it outlives
     * configuration changes.
     */
    private DynamicDetailViewModel viewModel;

    protected WDLoadingLayout loadingLayout;

    protected WdRecyclerView recyclerView;

    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void setTheme(int resid) {
        // falls back to the requested theme when the plugin supplies none
        int theme = pluginPresenter.getTheme(resid);
        if(theme != 0){
            resid = theme;
        }
        super.setTheme(resid);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_activity_product_dynamic);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        // The loading state is shown only for this first load; pull-up and retry call the view
        // model directly.
        loadingLayout.showLoading();
        viewModel.loadFeedList();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setOnRetryListener(this);
        adapter = new DynamicCardAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        // Only pulling from the end is enabled, so new data always comes through
        // onPullUpToRefresh, and the empty onPullDownToRefresh is never the path for it.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.removeDefaultItemDecoration();
        viewModel = ViewModelProviders.of(this).get(DynamicDetailViewModel.class);
        // Observers use this activity as lifecycle owner, so results are delivered only while it
        // is at least started and are no longer delivered after it is destroyed.
        viewModel.detailData.observe(this, new Observer<DynamicDetailResponse>() {
            @Override
            public void onChanged(DynamicDetailResponse dynamicDetailResponse) {
                onResponse(dynamicDetailResponse);
            }

            public void onResponse(DynamicDetailResponse data) {
                showDynamicList(data);
            }
        });

        viewModel.errorData.observe(this, new Observer<ThorException>() {
            @Override
            public void onChanged(ThorException thorException) {
                onError(thorException);
            }

            public void onError(ThorException e) {
                showError(e);
            }
        });

        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int startPos, int endPos) {
                if(adapter == null){
                    return;
                }
                // The range is inclusive at both ends: startPos 2 and endPos 4 report indices 2, 3
                // and 4, each with its position as the index parameter.
                for (int i = startPos; i <= endPos; i++) {
                    // Each index has its own try, so an index past the end of the data, or a bean
                    // without shop or item info, skips just that row.
                    try {
                        Object object = adapter.getData().get(i);
                        if (object != null && object instanceof DynamicDetailBean) {
                            HashMap<String,String> params =new HashMap<String, String>();
                            params.put("shopId", ((DynamicDetailBean) object).shopInfo.shopId);
                            params.put("index", "" + i);
                            params.put("itemId", ((DynamicDetailBean) object).itemInfo.itemId);
                            WDUT.trackExposure(params,"collection_item_dynamic");
                        }
                    }catch (Throwable t){}
                }
            }
        });
    }

    private void showDynamicList(DynamicDetailResponse data) {
        // The loading view is cleared and the pull indicator stopped before the page contents are
        // examined.
        loadingLayout.showNormal();
        recyclerView.onRefreshComplete();
        if(data != null && data.feedList != null && !data.feedList.isEmpty()){
            adapter.addData(data.feedList);
            return;
        }
        // An empty page after the first means the feed has run out, so the footer marks the end.
        if(!viewModel.isFirstPage()){
            addEndFooter();
            return;
        }

        // An empty first page gets an empty-state view with its own icon and message instead of a
        // blank list.
        WDLoadingLayout.LoadingState loadingState = new WDLoadingLayout.LoadingState()
                .setPageState(3)
                .setErrorIconId(R.drawable.wdb_my_ic_dynamic_empty)
                .setErrorContent("所有的商品活动已结束~");
        loadingLayout.updateLoadingState(loadingState);
    }

    private void showError(ThorException e) {
        recyclerView.onRefreshComplete();
        // Errors on later pages leave the items already shown in place; only a first-page failure
        // swaps in the error view with the exception's description.
        if(viewModel.isFirstPage()){
            loadingLayout.showError(e.getDescription());
        }
    }

    public void addEndFooter() {
        // Auto-loading is paused so that reaching the footer does not keep requesting pages that
        // come back empty.
        this.recyclerView.pauseAutoLoading();
        TextView textView = new TextView(this);
        textView.setText("~ 到底了 ~");
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        // Size 12 in scaled pixels, the unit setTextSize uses by default, with 15dp of padding
        // above and below.
        textView.setTextSize(12);
        int paddingPx = DensityUtils.dip2px(this, 15.0F);
        textView.setPadding(0, paddingPx, 0, paddingPx);
        // Opaque grey, written in ARGB form.
        textView.setTextColor(0xFF9E9E9E);
        this.recyclerView.addFooterView(textView);
    }

    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {
        // No page number is passed; the next page is requested through the same loadFeedList call
        // as the first load.
        viewModel.loadFeedList();
    }

    @Override
    public void onRetry(Object object) {
        // Retry reissues the request without calling showLoading, unlike the first load.
        viewModel.loadFeedList();
    }


}
