/*
 * Shows a wallet row: a fixed wallet button followed by a horizontal list of entrance items, each
 * sized so that up to four entrances and the button share the screen width. setData is the entry
 * point. It hides the whole view when there is nothing to show. Otherwise it stores the response,
 * reports an exposure, sizes the button and sets its badge, then hands the list to setupEntrances.
 * setupEntrances builds the RecyclerView, adapter and exposure listener on its first run and only
 * refreshes them later. onClick reads the stored response to report the click, clear the badge and
 * open the wallet home URL.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.exposure.listener.ExposurePartlyReportView;
import com.jalnelix.android.lib.exposure.listener.ExposureRecyclerScrollListener;
import com.jalnelix.android.lib.exposure.listener.ExposureReportListener;
import com.jalnelix.android.lib.exposure.util.ExposureUtil;
import com.jalnelix.android.lib.popmenu.DestinyUtil;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vicon.VIcon;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.MineWalletResponse;
import com.jalnelix.android.wdb.my.ui.adapter.WalletEntranceAdapter;
import com.jalnelix.android.wdb.my.ui.widget.pagelayout.PagerGridRecyleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineWalletView extends LinearLayout implements View.OnClickListener {

    LinearLayout walletLayout;
    View         walletBagView;
    FrameLayout  contentContainer;
    LinearLayout lineIndicatorLayout;
    LineIndicator lineIndicator;
    PagerGridRecyleView recyclerView;
    LinearLayout itemsLayout;
    View badgeView;
    /**
     * Created on the first bindAdapter call and reused afterwards; the item exposure callback
     * looks up reported positions in its data list.
     */
    private WalletEntranceAdapter adapter;

    /**
     * Last response accepted by setData; onClick ignores clicks while it is null. A null or empty
     * response hides the view but leaves this field as it was.
     */
    MineWalletResponse walletResponse;

    public MineWalletView(Context context) {
        this(context, null);
    }

    public MineWalletView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineWalletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // The layout is attached to this view, so every lookup below finds children of this
        // LinearLayout.
        View view = inflate(getContext(), R.layout.wdb_my_wallet_view2, this);
        walletLayout = (LinearLayout) view.findViewById(R.id.ll_wallet);
        contentContainer = (FrameLayout) view.findViewById(R.id.fl_items);
        walletBagView = view.findViewById(R.id.wdb_wallet_bag);
        lineIndicatorLayout = (LinearLayout) view.findViewById(R.id.ll_line_indicator);
        lineIndicator = (LineIndicator) lineIndicatorLayout.findViewById(R.id.line_indicator);
        itemsLayout = (LinearLayout) contentContainer.findViewById(R.id.ll_items);
        badgeView = walletBagView.findViewById(R.id.wallet_badge);

        VIcon icon = walletBagView.findViewById(R.id.icon_wallet_bag);
        icon.setIconData("&#xe769;");

        walletBagView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wdb_wallet_bag) {
            // Clicks that come before any accepted setData call do nothing.
            if (walletResponse != null) {
                // 上报点击事件
                Map<String, String> params = new HashMap<>(3);
                params.put("url", walletResponse.homeUrl);
                params.put("upMemo", "我的钱包");
                params.put("downMemo", "查看优惠");
                WDUT.trackClickEvent("my_packet", params);
                // 点掉小红点
                walletResponse.showHomePoint = false;
                badgeView.setVisibility(GONE);
                AresService aresService = ThorManager.getInstance().getService(AresService.class);
                aresService.clickPoint();
                // 路由到钱包首页
                Nav.from(getContext()).toUri(walletResponse.homeUrl);
            }
        }
    }


    public void setData(MineWalletResponse data) {
        List<MineWalletResponse.EntrancesBean> data1 = data != null ? data.entrances : null;
        // A null response, a null entrance list and an empty list all take the else branch and
        // hide the view.
        if (data != null && data1 != null && data1.size() != 0) {
            setVisibility(VISIBLE);
            walletResponse = data;
            // 上报钱包曝光
            Map<String, String> params = new HashMap<>(3);
            params.put("url", data.homeUrl);
            params.put("upMemo", "我的钱包");
            params.put("downMemo", "查看优惠");
            WDUT.trackExposure(params, WDUT.getCurPage(), "my_packet");
            // 按最多4个入口加钱包按钮平分屏幕宽度，计算每个入口的宽度
            int count = Math.min(4, data1.size()) + 1;
            int screenWidth = AppUtil.getScreenWidth(getContext());
            // Worked example: with 6 entrances count is 5, and the dp amount subtracted is
            // 9*6+15+9 = 78. If that converts to 234 px on a 1080 px screen, itemWidth is
            // (1080-234)/5 = 169 after truncation. The wallet button then gets 15dp more, 45+169 =
            // 214 px.
            int itemWidth = Double.valueOf((screenWidth
                    - DestinyUtil.dpToPx(getContext(), 9 * (count + 1) + 15 + 9)) / count).intValue();
            int width = (int) DestinyUtil.dpToPx(getContext(), 15) + itemWidth;
            int itemHeight = LayoutParams.WRAP_CONTENT;
            walletBagView.setLayoutParams(new LinearLayout.LayoutParams(
                    width, itemHeight));
            // The badge is set from showHomePoint on every call, so a later response can show it
            // again.
            if (data.showHomePoint) {
                badgeView.setVisibility(VISIBLE);
            } else {
                badgeView.setVisibility(GONE);
            }
            // 入口item部分
            if (data1.size() <= 4) {
                // 不需要滑动，不显示指示条，内容部分距离底部15dp
                int padding = (int) DestinyUtil.dpToPx(getContext(), 15);
                // This branch also zeroes the left, top and right padding; the other branch keeps
                // them and only drops the bottom padding.
                walletLayout.setPadding(0, 0, 0, padding);
            } else {
                walletLayout.setPadding(walletLayout.getPaddingLeft(), walletLayout.getPaddingTop(), walletLayout.getPaddingRight(), 0);
            }
            // The same itemWidth reaches the adapter, so entrances line up with the width the
            // button was sized against.
            setupEntrances(data1, itemWidth);
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * Returns at once if itemsLayout already holds children. With four or fewer entrances the
     * layout manager refuses horizontal scrolling and the indicator is hidden; with five or more
     * the list scrolls and the indicator shows. The first call creates the RecyclerView, adapter,
     * exposure listener and indicator binding. Later calls install a new layout manager, update
     * the indicator and push the new width and data into the existing adapter.
     */
    private void setupEntrances(List<MineWalletResponse.EntrancesBean> entrances, final int itemWidth) {
        if (itemsLayout.getChildCount() > 0) {
            return;
        }
        // True for four or fewer entrances, and true turns horizontal scrolling off.
        final boolean readyForScroll = entrances.size() <= 4;
        contentContainer.setClipChildren(false);
        // Zero width with weight 1 lets the container take the row width left over after the
        // wallet button.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        contentContainer.setLayoutParams(params1);
        if (recyclerView == null) {
            recyclerView = new PagerGridRecyleView(getContext());
            recyclerView.setClipChildren(false);
            // Each layout manager captures the flag at creation, which is why the else branch
            // installs a fresh manager instead of reusing this one.
            final boolean a = readyForScroll;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return a ? false : super.canScrollHorizontally();
                }
            });
            contentContainer.addView(recyclerView);
            bindAdapter(recyclerView, entrances, itemWidth);
            // add listener
            ExposurePartlyReportView partlyView = new ExposurePartlyReportView() {
                public int getFirstPartVisibleVisiblePosition(float visibleRate) {
                    return ExposureUtil.getFirstPartVisiblePosition(recyclerView, visibleRate);
                }

                public int getLastPartVisibleVisiblePosition(float visibleRate) {
                    return ExposureUtil.getLastPartVisiblePosition(recyclerView, visibleRate);
                }
            };
            ExposureRecyclerScrollListener listener = new ExposureRecyclerScrollListener(partlyView);
            // Receives an inclusive position range and reports one "configure" exposure for each
            // non-null entrance in it, reading entries from the adapter's current data.
            listener.setTriggerRecycleToReport(new ExposureReportListener() {
                public void triggerReport(int firstPos, int lastPos) {
                    if (adapter == null) {
                        return;
                    }
                    for (int i = firstPos; i <= lastPos; i++) {
                        MineWalletResponse.EntrancesBean data = (MineWalletResponse.EntrancesBean) adapter.getData().get(i);
                        if (data != null) {
                            // 上报item曝光
                            Map<String, String> params = new HashMap<>(6);
                            params.put("name", data.name);
                            params.put("downMemo", data.downMemo);
                            params.put("upMemo", data.upMemo);
                            params.put("topRightTag", data.topRightTag);
                            params.put("showStyle", "" + data.showStyle);
                            params.put("bubbleStyle", "" + data.bubbleStyle);
                            params.put("infoId", data.infoId);
                            params.put("url", data.detailUrl);
                            WDUT.trackExposure(params, WDUT.getCurPage(), "configure");
                        }
                    }
                }
            }, 500, 0.6f);
            recyclerView.addOnScrollListener(listener);

            lineIndicator.attachToRecyclerView(recyclerView);
            if (!readyForScroll) {
                lineIndicatorLayout.setVisibility(VISIBLE);
            } else {
                lineIndicatorLayout.setVisibility(GONE);
            }
        } else {
            final boolean a = readyForScroll;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return a ? false : super.canScrollHorizontally();
                }
            });
            if (!readyForScroll) {
                lineIndicatorLayout.setVisibility(VISIBLE);
            } else {
                lineIndicatorLayout.setVisibility(GONE);
            }
            // The adapter exists here because bindAdapter creates it in the same call that creates
            // recyclerView.
            adapter.setItemWidth(itemWidth);
            adapter.setNewData(entrances);
        }
    }

    /**
     * Creates the adapter on first use. If the adapter is reused and its entrances equal the new
     * list, nothing changes, not even the width. Otherwise it sets the width, appends the entries
     * with addData and attaches the adapter to the given RecyclerView.
     */
    private void bindAdapter(PagerGridRecyleView recyclerView, List<MineWalletResponse.EntrancesBean> entrances, int itemWidth) {
        if (adapter == null) {
            adapter = new WalletEntranceAdapter();
        } else {
            if (adapter.entrances != null && adapter.entrances.equals(entrances)) {
                return;
            }
        }
        adapter.setItemWidth(itemWidth);
        adapter.addData(entrances);
        recyclerView.setAdapter(adapter);
    }
}
