/*
 * Shows a horizontal list of circles under a title and a "more" link, with an optional leading
 * entrance card. init wires the adapter, item clicks, an exposure tracker and a load-more scroll
 * listener that forwards to an outside LoadMoreListener. setNewData replaces the list and rebuilds
 * the header, while setData appends a further page. Both store the latest response, which the
 * "more" click reads for its URL. Exposure and click events go through WDUT.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.android.lib.exposure.listener.ExposurePartlyReportView;
import com.jalnelix.android.lib.exposure.listener.ExposureRecyclerScrollListener;
import com.jalnelix.android.lib.exposure.listener.ExposureReportListener;
import com.jalnelix.android.lib.exposure.util.ExposureUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.MineCircleResponse;
import com.jalnelix.android.wdb.my.ui.widget.pagelayout.PagerGridRecyleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineCircleView extends ConstraintLayout implements View.OnClickListener {

    public MineCircleView(Context context) {
        this(context, null);
    }

    public MineCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Raised when LoadMoreScrollListener decides the list end is reached. The host can then fetch
     * the next page and pass it to setData.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    TextView titleView;
    TextView moreView;
    PagerGridRecyleView circleList;
    CircleAdapter circleAdapter;
    /**
     * Holds the last response given to setData or setNewData. It stays null until the first call,
     * and onClick checks for that.
     */
    MineCircleResponse response;

    private void init() {
        View rootView = inflate(getContext(), R.layout.wdb_my_circle_view, this);
        titleView = rootView.findViewById(R.id.txt_circle_title);
        moreView = rootView.findViewById(R.id.tv_circle_more);
        circleList = rootView.findViewById(R.id.circle_list);
        // Puts a 21dp gap after every item; the decoration converts dp to pixels itself.
        circleList.addItemDecoration(new GridSpaceItemDecoration(getContext(), 21));
        circleList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        circleAdapter = new CircleAdapter();
        circleList.setAdapter(circleAdapter);
        circleAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MineCircleResponse.CircleListBean tempBean = circleAdapter.getData().get(position);
                //跳转地址
                Nav.from(getContext()).toUri(tempBean.detailPage);
            }
        });
        moreView.setOnClickListener(this);


        // Lets the exposure listener ask which positions of circleList are visible by at least a
        // given fraction.
        ExposurePartlyReportView partlyReportView = new ExposurePartlyReportView() {
            @Override
            public int getFirstPartVisibleVisiblePosition(float partPercent) {
                return ExposureUtil.getFirstPartVisiblePosition(circleList, partPercent);
            }

            @Override
            public int getLastPartVisibleVisiblePosition(float partPercent) {
                return ExposureUtil.getLastPartVisiblePosition(circleList, partPercent);
            }
        };
        ExposureRecyclerScrollListener scrollerListener = new ExposureRecyclerScrollListener(partlyReportView);
        scrollerListener.setTriggerRecycleToReport(new ExposureReportListener() {
            @Override
            public void triggerReport(int firstPosition, int lastPosition) {
                if (circleAdapter == null) {
                    return;
                }
                // Reported positions include the header, so headerCount is subtracted to index
                // getData(). Example: with the entrance header, positions 0..3 map to -1..2, and
                // the -1 lookup throws and is swallowed, so the header is skipped.
                int headerCount = circleAdapter.getHeaderLayoutCount();
                for (int index = firstPosition; index <= lastPosition; index++) {
                    try {
                        Object exposureTriggerData = circleAdapter.getData().get(index - headerCount);
                        if (exposureTriggerData != null && exposureTriggerData instanceof MineCircleResponse.CircleListBean) {
                            MineCircleResponse.CircleListBean bean = (MineCircleResponse.CircleListBean) exposureTriggerData;
                            //上报点
                            HashMap<String, String> params = new HashMap<>(1);
                            params.put("circleId", String.valueOf(bean.id));
                            WDUT.trackExposure(params, "my_circle");
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }, 500, 0.6f);

        // Both scroll listeners are kept: this one reports exposure, the next one triggers paging.
        circleList.addOnScrollListener(scrollerListener);

        circleList.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                LogUtil.getLogger().d("onLoadMore");
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });

    }

    /**
     * Appends a page. The more-link text is updated even when empty, while the title and header
     * are left alone. A null or empty circleList adds nothing, and null data keeps the previous
     * response.
     */
    public void setData(MineCircleResponse data) {
        if (data == null) return;
        response = data;
        if (response.circlePage != null) {
            moreView.setText(response.circlePage.text);
        }
        if (circleAdapter != null && response.circleList != null && response.circleList.size() > 0) {
            circleAdapter.addData2(response.circleList);
        }
    }

    /**
     * Replaces the content for a fresh load. Unlike setData it keeps the existing title and more
     * text when the new ones are empty, and an empty circleList leaves the old items in place.
     */
    public void setNewData(MineCircleResponse data) {
        if (data == null) return;
        response = data;
        if (response.circlePage != null) {
            if (!TextUtils.isEmpty(response.circlePage.text)) {
                moreView.setText(response.circlePage.text);
            }
        }
        if (!TextUtils.isEmpty(response.title)) {
            titleView.setText(response.title);
        }

        if (circleAdapter != null && response.createEntrance != null) {
            // Removing first keeps repeated refreshes from stacking entrance cards. When
            // createEntrance is null, the old header stays.
            circleAdapter.removeAllHeaderView();
            circleAdapter.addHeaderView(createEntranceView(response.createEntrance));
            // Sets the header container to WRAP_CONTENT width, so in the horizontal row it takes
            // only the card's width.
            circleAdapter.getHeaderLayout().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (circleAdapter != null && response.circleList != null && response.circleList.size() > 0) {
            circleAdapter.setNewData2(response.circleList);
        }
    }

    private View createEntranceView(final MineCircleResponse.CreateEntrance entrance) {
        // Reuses the circle item layout. Inflating with this as parent but not attaching gives the
        // view layout params while the adapter adds it as the header.
        View entranceView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_my_circle_item, this, false);
        WdImageView circleIcon = entranceView.findViewById(R.id.circle_icon);
        TextView desTextView = entranceView.findViewById(R.id.circle_des);
        View badgeView = entranceView.findViewById(R.id.circle_mask);
        badgeView.setVisibility(View.GONE);
        //加载内容
        circleIcon.load(entrance.pic);
        desTextView.setText(entrance.text);

        entranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked without parameters, unlike circle item clicks.
                WDUT.trackClickEvent("createCircle");
                Nav.from(getContext()).toUri(entrance.url);
            }
        });
        return entranceView;
    }

    @Override
    public void onClick(View v) {
        // Navigation runs first, then the click is tracked with the URL as JSON. A JSONException
        // only leaves out the url field.
        if (v.getId() == R.id.tv_circle_more) {
            if (response == null || response.circlePage == null) {
                return;
            }
            //跳转圈子列表
            Nav.from(getContext()).toUri(response.circlePage.url);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", response.circlePage.url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WDUT.trackClickEvent("all_circle", jsonObject);

        }
    }


    /**
     * Gives every child a fixed right gap and the child at layout position 0 an extra 15dp left
     * inset. Layout positions count the header, so with an entrance card the inset lands on that
     * card rather than on the first circle.
     */
    public static class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
        int space;
        Context context;

        public GridSpaceItemDecoration(Context context, int space) {
            this.context = context;
            this.space = AppUtil.DensityUtil.dip2px(context, space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildLayoutPosition(view);

            outRect.right = space;

            if (position == 0) {
                //首位
                outRect.left = AppUtil.DensityUtil.dip2px(context, 15);
            }
        }
    }

    /**
     * 圈子适配器
     */
    public class CircleAdapter extends BaseQuickAdapter<MineCircleResponse.CircleListBean> {

        @Override
        protected void convert(BaseViewHolder holder, MineCircleResponse.CircleListBean data, int position) {
            bindItem(holder, data, position);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(getItemView(R.layout.wdb_my_circle_item, parent));
        }

        @Override
        protected int getDefItemViewType(int position) {
            return super.getDefItemViewType(position);
        }


        /**
         * Binds one circle card. Every view state is set on both branches because holders are
         * recycled, so a card never keeps the previous circle's feature image or badge.
         */
        protected void bindItem(BaseViewHolder holder, final MineCircleResponse.CircleListBean bean, int position) {
            WDImageView circleIcon = holder.itemView.findViewById(R.id.circle_icon);
            TextView desTextView = holder.itemView.findViewById(R.id.circle_des);
            final View badgeView = holder.itemView.findViewById(R.id.circle_badge);
            WDImageView circleFeature = holder.itemView.findViewById(R.id.circle_feature);
            //加载内容
            circleIcon.load(bean.logo);
            desTextView.setText(bean.name);
            if (!TextUtils.isEmpty(bean.featureImg)) {
                circleFeature.load(bean.featureImg);
                circleFeature.setVisibility(View.VISIBLE);
            } else {
                circleFeature.setVisibility(View.GONE);
            }
            // The badge shows only when extension reports new feeds; a missing extension hides it.
            if (bean.extension != null && bean.extension.newFeedCount > 0) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>(2);
                    params.put("circleId", String.valueOf(bean.id));
                    params.put("circleName", bean.name);
                    WDUT.trackClickEvent("my_circle", params);
                    // The badge is hidden locally 500ms after the click while navigation starts at
                    // once. A later rebind decides the badge again from newFeedCount.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            badgeView.setVisibility(View.GONE);
                        }
                    }, 500);
                    Nav.from(getContext()).toUri(bean.detailPage);
                }
            });

        }


    }
}
