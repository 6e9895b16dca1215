/*
 * Shows a user's coupons in a recycler list. Each row is drawn either as a usable coupon or, when
 * its status is 4 (expired) or 5 (used), as a greyed unusable one. The shared expanded flag
 * decides how unusable rows look. While it is false, such a row shows only a "look more" button
 * and hides its coupon content; tapping the button sets the flag, rebinds every row and tells the
 * listener. Taps on a usable row either hand the share info to the listener or log a click event
 * and open the coupon's H5 address, and unusable rows ignore taps.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.coupon.CouponMineBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 我的优惠券列表
 */

public class CouponListAdapter extends BaseQuickAdapter<CouponMineBean> {

    /**
     * Receives expand and share callbacks. It may stay null, and each call site checks it first.
     */
    private OnCouponActionListener listener;
    /**
     * False until a "look more" row is tapped. Nothing in this class sets it back to false, so
     * after one tap every unusable coupon is drawn in full.
     */
    private boolean expanded = false;
    /**
     * List whose automatic loading is paused when a collapsed unusable row is bound. It may be
     * null, which only skips that pause.
     */
    private WdRecyclerView recyclerView;

    /**
     * Forwards each row bind to bindCoupon along with its adapter position.
     */
    @Override
    protected void convert(BaseViewHolder holder, CouponMineBean data, int position) {
        bindCoupon(holder, (CouponMineBean) data, position);
    }

    public CouponListAdapter(WdRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /* 未展开时只展示到第一张过期或已使用的优惠券为止 */
    public int getVisibleItemCount() {
        // When collapsed, the count ends at the first unusable coupon, so it covers the usable
        // ones plus the single row that carries the "look more" button. When expanded, every
        // loaded coupon counts.
        if (!expanded) {
            return findExpiredBoundary(mData);
        }
        return mData.size();
    }

    /* 返回到第一张过期或已使用优惠券（含）为止的条目数 */
    private int findExpiredBoundary(List<CouponMineBean> goodsCardBeans) {
        // Scans in list order and stops at the first status 4 or 5. For statuses [1, 1, 4, 5] it
        // returns 3 (index 2 plus one). With no unusable coupon it returns the full size, which is
        // 0 for an empty list.
        for (int i = 0; i < goodsCardBeans.size(); i++) {
            if (goodsCardBeans.get(i).getStatus() == 4 || goodsCardBeans.get(i).getStatus() == 5) {
                return i+1;
            }
        }
        return goodsCardBeans.size();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, inflated with the application context rather than the
        // parent's.
        return new CouponViewHolder(LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.wdb_my_usercoupons_item, parent, false));
    }

    /**
     * Returns 1 for status 5 or 4 and 0 for any other status; bindCoupon uses it to choose between
     * the usable and unusable drawing.
     */
    public int getCouponItemType(int position) {
        if (mData.get(position).getStatus() == 5 || mData.get(position).getStatus() == 4) {
            return 1;
        }
        return 0;
    }

    /**
     * Looks up every child view once per created row, so rebinding does not search the layout
     * again.
     */
    private static class CouponViewHolder extends BaseViewHolder {
        public TextView rmbUnitText;
        public TextView priceText;
        public TextView fullPriceText;
        public TextView usingScopeText;
        public TextView gettingScopeText;
        public TextView timeScopeText;
        public WdImageView shopLogo;
        public TextView shopNameText;
        public LinearLayout rightArea;
        public TextView stateText;
        public TextView lookMoreText;
        public LinearLayout topTitleArea;
        public TextView dashTitleRight;
        public TextView dashTitleLeft;
        public TextView dashDivideLine;
        public LinearLayout contentArea;

        public CouponViewHolder(View itemView) {
            super(itemView);
            rmbUnitText = itemView.findViewById(R.id.tv_rmb);
            priceText = itemView.findViewById(R.id.tv_price);
            fullPriceText = itemView.findViewById(R.id.tv_full_price);
            usingScopeText = itemView.findViewById(R.id.tv_using_scope);
            gettingScopeText = itemView.findViewById(R.id.tv_getting_scope);
            timeScopeText = itemView.findViewById(R.id.tv_time_scope);
            shopLogo = itemView.findViewById(R.id.img_shop_logo);
            shopNameText = itemView.findViewById(R.id.tv_shop_name);
            rightArea = itemView.findViewById(R.id.ll_right_area);
            stateText = itemView.findViewById(R.id.tv_coupon_state);
            lookMoreText = itemView.findViewById(R.id.tv_look_more);
            topTitleArea = itemView.findViewById(R.id.ll_top_title);
            dashTitleRight = itemView.findViewById(R.id.dash_title_right);
            dashTitleRight.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            dashTitleLeft = itemView.findViewById(R.id.dash_title_left);
            dashTitleLeft.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            dashDivideLine = itemView.findViewById(R.id.dash_divide_line);
            dashDivideLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            contentArea = itemView.findViewById(R.id.ll_coupon_content);
        }
    }

    /**
     * Draws one coupon row. Holders are recycled, so each branch sets text, colors, visibility and
     * click listeners again instead of relying on what an earlier row left behind. Amounts arrive
     * in cents and are divided by 100.0 before formatting.
     */
    protected void bindCoupon(BaseViewHolder holder, final CouponMineBean coupon, final int position) {
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        // New formatters are built on each bind. The usable branch shows minute precision and the
        // unusable one only the day. Both patterns end in a space, which lands before the "-"
        // separator and at the end of the text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm ");
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd ");
        // Type 0 means the coupon is usable: it is drawn in red and its action button is live.
        if (getCouponItemType(position) == 0) {
            // 可用优惠券
            couponViewHolder.priceText.setTextColor(Color.parseColor("#F2263F"));
            couponViewHolder.rmbUnitText.setTextColor(Color.parseColor("#F2263F"));
            // Large reductions get smaller text so the amount fits. A reduce of 1000000 cents is
            // 10000.0 and uses sizes 22 and 12, while 500 cents is 5.0 and uses 30 and 15. Both
            // branches format the amount the same way.
            if (coupon.getReduce()/100.0 > 9999) {
                couponViewHolder.priceText.setText(PriceUtil.getPriceString(coupon.getReduce() / 100.0));
                couponViewHolder.priceText.setTextSize(22);
                couponViewHolder.rmbUnitText.setTextSize(12);
            } else {
                couponViewHolder.priceText.setText(PriceUtil.getPriceString(coupon.getReduce() / 100.0));
                couponViewHolder.priceText.setTextSize(30);
                couponViewHolder.rmbUnitText.setTextSize(15);
            }
            couponViewHolder.fullPriceText.setTextColor(Color.parseColor("#333333"));
            // The minimum spend is also stored in cents, so a full of 9900 is formatted from 99.0
            // inside "满…元可用".
            couponViewHolder.fullPriceText.setText("满" + PriceUtil.getPriceString(coupon.getFull()/100.0) + "元可用");
            couponViewHolder.usingScopeText.setTextColor(Color.parseColor("#999999"));
            couponViewHolder.usingScopeText.setVisibility(View.VISIBLE);
            couponViewHolder.usingScopeText.setText(coupon.getTypeName());
            couponViewHolder.gettingScopeText.setTextColor(Color.parseColor("#999999"));
            // A null or empty tab list hides this line. Otherwise the tabs are joined with a
            // full-width bar, so ["A", "B"] becomes "A｜B".
            if (coupon.getCouponTab() != null && coupon.getCouponTab().size() >0) {
                couponViewHolder.gettingScopeText.setVisibility(View.VISIBLE);
                String details = "";
                for (int i = 0; i < coupon.getCouponTab().size(); i++) {
                    if (i == 0) {
                        details = details + coupon.getCouponTab().get(i);
                    } else {
                        details = details + "｜" + coupon.getCouponTab().get(i);
                    }
                }
                couponViewHolder.gettingScopeText.setText(details);
            } else {
                couponViewHolder.gettingScopeText.setVisibility(View.GONE);
            }
            couponViewHolder.timeScopeText.setTextColor(Color.parseColor("#999999"));
            couponViewHolder.timeScopeText.setText(dateFormat.format(coupon.getStartTime()) + "-" + dateFormat.format(coupon.getEndTime()));
            couponViewHolder.shopLogo.load(coupon.getShopLogo());
            couponViewHolder.shopNameText.setTextColor(Color.parseColor("#333333"));
            couponViewHolder.shopNameText.setText(coupon.getShopName());
            // When the share info is flagged for sharing, the button reads "去分享" and uses the
            // share background; otherwise it reads "去使用". The click listener below re-reads the
            // same flag.
            if (coupon.getShareInfo() != null && coupon.getShareInfo().share) {
                couponViewHolder.rightArea.setBackgroundResource(R.drawable.wdb_my_coupon_right_share_bg);
                couponViewHolder.stateText.setText("去分享");
            } else {
                couponViewHolder.rightArea.setBackgroundResource(R.drawable.wdb_my_coupon_userful_right_bg);
                couponViewHolder.stateText.setText("去使用");
            }
            couponViewHolder.rightArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener holds the bound coupon, so the status is checked again at tap
                    // time and unusable coupons do nothing.
                    if (coupon.getStatus() == 4 || coupon.getStatus() == 5) {
                        return;
                    }
                    if (coupon.getShareInfo() != null && coupon.getShareInfo().share) {
                        if (listener != null) {
                            listener.onShareCoupon(coupon.getShareInfo(), coupon.getStatus());
                        }
                    } else {
                        // Before navigating, the shop id, coupon id and type are sent as a
                        // "coupon_detail" click event. The same event and navigation also run from
                        // the content-area tap at the end of this method.
                        Map<String, String> map = new HashMap<>();
                        map.put("shopId", coupon.getShopId());
                        map.put("couponId", coupon.getCouponId() + "");
                        map.put("type", coupon.getType() + "");
                        WDUT.commitClickEvent("coupon_detail", map);
                        Nav.from(AppUtil.getAppContext()).toUri(coupon.getForwardH5Url());
                    }
                }
            });

            // A recycled holder may come from a collapsed or title-bearing unusable row, so the
            // title strip and "look more" are hidden and the content is shown again.
            couponViewHolder.topTitleArea.setVisibility(View.GONE);
            couponViewHolder.lookMoreText.setVisibility(View.GONE);
            couponViewHolder.contentArea.setVisibility(View.VISIBLE);
        } else {
            // 不可用优惠券
            couponViewHolder.rightArea.setOnClickListener(null);
            // The right-area listener was removed just above, so a usable row's action left on a
            // recycled holder cannot fire for this coupon.
            if (!expanded) {
                // 未展开时只显示"查看更多"
                couponViewHolder.lookMoreText.setVisibility(View.VISIBLE);
                // The button is full width and 44dp high, with 12dp side margins and a 20dp bottom
                // margin.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 44));
                // 特殊处理第一个过期优惠券
                if (position == 0) {
                    // Position 0 gets a 108dp top margin instead of 10dp.
                    lp.setMargins(AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 12), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 108), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 12), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 20));
                } else {
                    lp.setMargins(AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 12), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 10), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 12), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 20));
                }
                couponViewHolder.lookMoreText.setLayoutParams(lp);
                couponViewHolder.lookMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before the notify so the rebind draws every unusable
                        // coupon in full; the listener is told afterward.
                        expanded = true;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onExpand();
                        }
                    }
                });
                couponViewHolder.contentArea.setVisibility(View.GONE);
                // Binding a collapsed row pauses automatic loading on the list.
                if (recyclerView != null) {
                    recyclerView.pauseAutoLoading();
                }
            } else {
                // When expanded, the button is hidden and the coupon is drawn in grey with the
                // same fields as a usable one. It uses day-only dates and has no action listener
                // on the right area.
                couponViewHolder.lookMoreText.setVisibility(View.GONE);
                couponViewHolder.contentArea.setVisibility(View.VISIBLE);
                // 灰色优惠券状态
                couponViewHolder.priceText.setTextColor(Color.parseColor("#cccccc"));
                couponViewHolder.rmbUnitText.setTextColor(Color.parseColor("#cccccc"));
                if (coupon.getReduce()/100.0 > 9999) {
                    couponViewHolder.priceText.setText(PriceUtil.getPriceString(coupon.getReduce() / 100.0));
                    couponViewHolder.priceText.setTextSize(22);
                    couponViewHolder.rmbUnitText.setTextSize(12);
                } else {
                    couponViewHolder.priceText.setText(PriceUtil.getPriceString(coupon.getReduce() / 100.0));
                    couponViewHolder.priceText.setTextSize(30);
                    couponViewHolder.rmbUnitText.setTextSize(15);
                }
                couponViewHolder.fullPriceText.setTextColor(Color.parseColor("#cccccc"));
                couponViewHolder.fullPriceText.setText("满" + PriceUtil.getPriceString( coupon.getFull() / 100.0) + "元可用");
                couponViewHolder.usingScopeText.setTextColor(Color.parseColor("#cccccc"));
                couponViewHolder.usingScopeText.setVisibility(View.VISIBLE);
                couponViewHolder.usingScopeText.setText(coupon.getTypeName());
                couponViewHolder.gettingScopeText.setTextColor(Color.parseColor("#cccccc"));
                if (coupon.getCouponTab() != null && coupon.getCouponTab().size() > 0) {
                    couponViewHolder.gettingScopeText.setVisibility(View.VISIBLE);
                    String details = "";
                    for (int i = 0; i < coupon.getCouponTab().size(); i++) {
                        if (i == 0) {
                            details = details + coupon.getCouponTab().get(i);
                        } else {
                            details = details + "｜" + coupon.getCouponTab().get(i);
                        }
                    }
                    couponViewHolder.gettingScopeText.setText(details);
                } else {
                    couponViewHolder.gettingScopeText.setVisibility(View.GONE);
                }
                couponViewHolder.timeScopeText.setTextColor(Color.parseColor("#cccccc"));
                couponViewHolder.timeScopeText.setText(dayFormat.format(coupon.getStartTime()) + "-" + dayFormat.format(coupon.getEndTime()));
                couponViewHolder.shopLogo.load(coupon.getShopLogo());
                couponViewHolder.shopNameText.setTextColor(Color.parseColor("#cccccc"));
                couponViewHolder.shopNameText.setText(coupon.getShopName());
                couponViewHolder.rightArea.setBackgroundResource(R.drawable.wdb_my_coupon_useless_right_bg);
                // 判断标题区域的展示
                if (position != 0 && (mData.get(position - 1).getStatus() == 5 || mData.get(position - 1).getStatus() == 4)) {
                    // The title strip appears only over the first unusable coupon of a run, and
                    // always at position 0. For statuses [1, 4, 5] it shows at index 1 and is
                    // hidden at index 2.
                    couponViewHolder.topTitleArea.setVisibility(View.GONE);
                } else {
                    couponViewHolder.topTitleArea.setVisibility(View.VISIBLE);
                }
                // Status 4 reads "已过期" and 5 reads "已使用". This branch is reached only for those
                // two statuses, so stateText is always set here.
                if (coupon.getStatus() == 4) {
                    couponViewHolder.stateText.setText("已过期");
                } else if (coupon.getStatus() == 5) {
                    couponViewHolder.stateText.setText("已使用");
                }
            }
        }
        // Set for every row. The tap is ignored for status 4 or 5, so it acts only on usable
        // coupons.
        couponViewHolder.contentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon.getStatus() == 4 || coupon.getStatus() == 5) {
                    // 过期或已使用的不跳转
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("shopId", coupon.getShopId());
                    map.put("couponId", coupon.getCouponId() + "");
                    map.put("type", coupon.getType() + "");
                    WDUT.commitClickEvent("coupon_detail", map);
                    Nav.from(AppUtil.getAppContext()).toUri(coupon.getForwardH5Url());
                }
            }
        });
    }

    /**
     * 清空列表
     */
    public void clearCoupons() {
        // Empties the backing list in place and redraws; the expanded flag keeps its value.
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 第一次设置优惠券
     * @param cards card
     */
    public void setCoupons(List<CouponMineBean> cards) {
        // Replaces the whole list through the base adapter's setNewData.
        this.setNewData(cards);
    }

    /**
     * 追加优惠券
     * @param cards card
     */
    public void appendCoupons(List<CouponMineBean> cards) {
        // Adds coupons after the current ones. While collapsed, the visible count still stops at
        // the first unusable coupon.
        this.addData(cards);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setActionListener(OnCouponActionListener listener) {
        this.listener = listener;
    }

    /**
     * Row callbacks: onExpand runs after the list expands, and onShareCoupon runs when a shareable
     * usable coupon's button is tapped, passing its share info and status.
     */
    public interface OnCouponActionListener {

        void onExpand();

        void onShareCoupon(CouponMineBean.ShareInfo shareInfo, int status);
    }
}
