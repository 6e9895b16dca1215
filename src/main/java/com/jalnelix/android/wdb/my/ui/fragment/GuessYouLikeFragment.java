/*
 * Shows a two-column grid of recommended items fetched page by page from a remote service, with
 * pull-up loading and a loading or error view for the first page. onCreateView builds the views
 * once and keeps them in rootView. loadData requests the current page. Its callback either
 * replaces the adapter data (refresh) or appends to it (load more), then onLoadFinished adds the
 * end footer or shows the error view. The page counter is shared between loadData and that
 * callback: a refresh resets it to 1 and each successful response increments it. Scrolls, load
 * starts, the first item of a refresh and failed refreshes while logged in are reported to an
 * optional Listener.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.UTFragment;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.stat.RecommendTracker;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModel;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendResp;
import com.jalnelix.android.wdb.my.thor.request.GuessYouLikeReq;
import com.jalnelix.android.wdb.my.ui.adapter.GuessYouLikeAdapter;
import com.jalnelix.android.wdb.my.ui.widget.scrollAbleLayout.helper.ScrollableChild;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.WdGridLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.jalnelix.login.WdLogin;

import java.util.List;

public class GuessYouLikeFragment extends UTFragment implements IForbidPage, LoadingInfoView.RefreshListener, ScrollableChild, OnRefreshListener {
    /**
     * Passed to loadData: a refresh resets page to 1 and replaces the list, while load more
     * appends the next page.
     */
    public static int TYPE_REFRESH = 0;
    public static int TYPE_LOAD_MORE = 1;
    /**
     * Optional host callback; every use checks it for null first.
     */
    Listener listener;
    /**
     * Next page to request. It is reset to 1 by a refresh and incremented after every successful
     * response, even an empty one, but not after a failure, so a failed page is requested again.
     */
    int page = 1;
    /**
     * Kept across onCreateView calls, so the views, adapter and loaded items survive when the
     * fragment's view is recreated.
     */
    View rootView;
    private WdRecyclerView recyclerView;
    private GuessYouLikeAdapter adapter;
    private LoadingInfoView loadingView;
    /**
     * Footer text shown after the last page. It is created once and reattached by onLoadFinished.
     */
    private TextView endView;
    /**
     * This flag is cleared only in onLoadFinished for a failed refresh. When the retained
     * rootView is handed back again, a cleared flag makes onCreateView retry the first page.
     */
    private boolean dataLoaded = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the views and loads page 1. Later calls return the same view
        // and reload only if the last refresh failed.
        if (rootView == null) {
            rootView = inflater.inflate(com.fenvolin.qualator.buyer.R.layout.wdb_my_guess_you_like_fragment, container, false);
            recyclerView = (WdRecyclerView) rootView.findViewById(com.fenvolin.qualator.buyer.R.id.recycler_content);
            loadingView = (LoadingInfoView) rootView.findViewById(R.id.loading_layout);
            loadingView.setRefreshListener(this);
            recyclerView.setOnRefreshListener(this);
            // Only pulling from the end is enabled, which reaches onPullUpToRefresh;
            // onPullDownToRefresh is left empty.
            recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
            recyclerView.openPreLoading(4);
            adapter = new GuessYouLikeAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new WdGridLayoutManager(getContext(), 2));
            recyclerView.removeDefaultItemDecoration();
            // Position 0 is the header inserted on refresh and gets no spacing. Odd positions get
            // 8 px right and bottom, and even positions get 8 px left and bottom. Positions 1 and
            // 2 side by side therefore have 16 px between them and 8 px below each.
            recyclerView.addItemDecoration(new BaseItemDecoration(1) {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = layoutParams.getViewLayoutPosition();

                    if (position == 0) {
                        outRect.set(0, 0, 0, 0);
                    } else if (position % 2 == 1) {
                        outRect.set(0, 0, 8, 8);

                    } else {
                        outRect.set(8, 0, 0, 8);
                    }

                }
            });
            // Reports exposure for each visible position from firstPos to lastPos inclusive, but
            // only for server items (view type 2), not the header. The index passed is the adapter
            // position, so it counts the header. Any exception, such as an out-of-range position,
            // is swallowed so the remaining positions are still tried.
            recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
                @Override
                public void triggerReport(int firstPos, int lastPos) {
                    if (adapter != null) {
                        for (int i = firstPos; i <= lastPos; i++) {
                            try {
                                Object o = adapter.getData().get(i);
                                if (o != null && o instanceof RecommendItemModel && ((RecommendItemModel) o).getViewType
                                        () == 2) {
                                    final RecommendItemModel item = (RecommendItemModel) o;
                                    RecommendTracker.trackExposure(item.getSpoor(), item.adsk, item.getSellerId(), item.getItemId(),
                                            i);
                                }
                            } catch (Throwable e) {

                            }
                        }
                    }
                }
            });
            recyclerView.setOnScrollChangeListener(new ScrollRecycleListener() {
                @Override
                public void onScrollStateChanged(ViewGroup viewGroup, int i) {

                }

                @Override
                public void onScroll(ViewGroup viewGroup, int i, int dy) {
                    if (listener != null) {
                        listener.onScrolled(dy);
                    }
                }
            });

            if (endView == null) {
                endView = new TextView(getContext());
                endView.setText("~ 到底了 ~");
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView
                        .LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                endView.setLayoutParams(layoutParams);
                endView.setGravity(Gravity.CENTER);
                endView.setTextSize(12);
                int padding = DensityUtils.dip2px(getContext(), 15);
                endView.setPadding(0, padding, 0, padding);
                endView.setTextColor(0xFF9E9E9E);
            }

            loadData(TYPE_REFRESH);

        } else {
            if (!dataLoaded) {
                loadData(TYPE_REFRESH);
            }
        }
        return rootView;
    }

    @Override
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        super.changeLoginStatusNotify(status);
        if (status == LoginStatusNotificationCenter.STATUS.LOGIN_STATUS) {
            loadData(TYPE_REFRESH);
        } else if (status == LoginStatusNotificationCenter.STATUS.LOGOUT_STATUS) {
            loadData(TYPE_REFRESH);
        }
    }

    @Override
    public View getContentView() {
        // Exposes the inner scrolling view for ScrollableChild; it is null until onCreateView has
        // run.
        return recyclerView == null ? null : recyclerView.getContentView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Notifies the listener, and for a refresh resets page and shows the loading view. It then
     * sends one request for the current page with fixed business and source values. The result
     * comes back through a ThorLifecycleCallback tied to this fragment.
     */
    private void loadData(final int type) {
        if (listener != null)
            listener.onLoadStart();
        if (type == TYPE_REFRESH) {
            page = 1;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showLoading();
            }
        }

        GuessYouLikeReq guessYouLikeReq = new GuessYouLikeReq();
        guessYouLikeReq.setPage(page);
        guessYouLikeReq.setBusinessId("213");
        guessYouLikeReq.setSource("wd_mypage_glike");
        RecommendItemModel model = new RecommendItemModel();
        model.setViewType(1);
        ThorManager.getInstance().getService(AresService.class).guessYouLike(guessYouLikeReq, new ThorLifecycleCallback<RecommendResp>(this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable RecommendResp result) {
                handleResponse(status, (RecommendResp) result);
            }

            // Ends both loading indicators and advances page before looking at the reply.
            // Non-empty items are shown, and the footer is added only when lastPage is set. An
            // empty list or a null reply stops auto-loading and adds the footer. For a refresh, an
            // empty list also clears the old items.
            public void handleResponse(@NonNull ThorStatus status, @Nullable RecommendResp recommendResp) {
                recyclerView.onAutoLoadingFinish();
                recyclerView.onRefreshComplete();
                page++;
                if (recommendResp != null) {
                    showContent();
                    final List<RecommendItemModel> items = recommendResp.getItems();
                    if (!CollectionUtil.isEmpty(items)) {
                        dataLoaded = true;
                        if (type == TYPE_REFRESH) {
                            if (listener != null) {
                                // Reports the first server item before the header is inserted at
                                // index 0.
                                listener.onFirstItemLoaded(items.get(0));
                            }
                        }
                        for (RecommendItemModel item : items) {
                            // Marks server items as type 2, which is what the exposure reporter
                            // looks for.
                            item.setViewType(2);
                        }
                        if (type == TYPE_REFRESH) {
                            // header entry placed before the recommended items
                            RecommendItemModel itemModel = new RecommendItemModel();
                            itemModel.setViewType(1);
                            // A header entry of type 1 goes at index 0, matching the zero-spacing
                            // position in the item decoration.
                            items.add(0, itemModel);
                            adapter.setNewData(items);
                            // A fresh first page may not be the last, so any footer left from an
                            // earlier end of list is removed and pull-up is reopened.
                            recyclerView.removeFooterView(endView);
                            recyclerView.reopenPullUp();

                        } else {
                            adapter.addData(items);
                        }
                        // When lastPage is false nothing more happens, and pull-up stays open for
                        // the next page.
                        if (recommendResp.lastPage) {
                            recyclerView.pauseAutoLoading();
                            onLoadFinished(type, true);
                        }
                    } else {
                        if (type == TYPE_REFRESH) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        recyclerView.pauseAutoLoading();
                        onLoadFinished(type, true);
                    }
                } else {
                    showContent();
                    recyclerView.pauseAutoLoading();
                    onLoadFinished(type, true);
                }
            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException exception) {
                // A failed refresh stops auto-loading and leads to the error view. A failed load
                // more only ends the indicators, so pulling up again retries the same page.
                if (type == TYPE_REFRESH) {
                    recyclerView.pauseAutoLoading();
                    onLoadFinished(type, false);
                } else {
                    recyclerView.onAutoLoadingFinish();
                    recyclerView.onRefreshComplete();
                    onLoadFinished(type, false);
                }
            }
        });
    }

    /**
     * Success, for a refresh as for load-more, appends the end footer to the list shown. A failed
     * load-more leaves the list as it is. A failed refresh clears dataLoaded, shows the error view
     * and, when logged in, calls onLoginStateValid.
     */
    private void onLoadFinished(int type, boolean success) {
        if (type != TYPE_REFRESH || success) {
            if (success) {
                // The footer may still be attached from an earlier page, so it is detached first
                // and is never added while it has a parent.
                if (endView.getParent() != null) {
                    ((ViewGroup) endView.getParent()).removeView(endView);
                }
                recyclerView.addFooterView(endView);
            }
        } else {
            dataLoaded = false;
            showError();
            // The listener hears of a failed refresh only while the user is logged in.
            if (WdLogin.getInstance().isLogin()) {
                if (listener != null)
                    listener.onLoginStateValid();
            }
        }
    }

    /**
     * Hides the loading view and reveals the list; it is called on every successful response,
     * whatever it holds.
     */
    private void showContent() {
        if (loadingView != null) {
            loadingView.dimissLoading();
            loadingView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the list for the loading view in its error state, with the fixed code and message
     * shown.
     */
    private void showError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.showError(-2222, "服务器开小差啦");
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        loadData(TYPE_REFRESH);
    }

    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {
        // Pull-up requests the page after the last one loaded.
        loadData(TYPE_LOAD_MORE);
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToTop();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public String spm() {
        // Page identifier used by the tracking base class.
        return "guess_like";
    }

    /**
     * Callbacks to the host; each one is optional because listener may be null.
     */
    public interface Listener {

        void onScrolled(int dy);

        void onLoginStateValid();

        void onFirstItemLoaded(RecommendItemModel item);

        void onLoadStart();
    }
}
