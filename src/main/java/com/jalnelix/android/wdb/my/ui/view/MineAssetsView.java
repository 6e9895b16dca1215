/*
 * Shows the my page's asset shortcuts (cart, followed shops, collected products, footprint) in one
 * horizontal row inflated from a single layout. Each public bind method fills defaults into the
 * passed FinancesInfo and hands it to bindItem, which sets the red badge, title, tag and click
 * listener. onClick reads that tag back, stores the click time under the item's redirectUrl and
 * navigates. bindItem reads the stored time on the next bind, so after a click the badge stays
 * hidden until the calendar day changes.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.FileUtils;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.my.MyInfoResponse;

import java.util.Date;
import java.util.HashMap;

/**
 * 我的页面，资产容器 及控制逻辑
 *
 */
public class MineAssetsView extends LinearLayout implements View.OnClickListener {
    public MineAssetsView(Context context) {
        this(context, null);
    }

    public MineAssetsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineAssetsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.wdb_my_assets_view, this);
    }

    /**
     * 绑定购物车资产数据, 数据为空时不处理
     *
     * @param cartItem 购物车资产数据
     */
    public void bindCart(MyInfoResponse.FinancesInfo cartItem) {
        // Null input leaves the slot as it was, with its previous title, tag and listener.
        if (cartItem == null)
            return;
        // The redirectUrl is also the key for the last-click timestamp, so the default must be set
        // before bindItem reads it. The passed object is modified in place.
        if (TextUtils.isEmpty(cartItem.redirectUrl)) {
            cartItem.redirectUrl = "weidianbuyer://trade/cart";
        }
        ViewGroup cartItemRootGroup = findViewById(R.id.cart_item);
        // The title is always replaced with this fixed text, whatever content the response
        // carried.
        cartItem.content = "购物车";
        bindItem(cartItemRootGroup, cartItem);
        //设置图标
        ImageView cartIc = cartItemRootGroup.findViewById(R.id.my_assets_iv);
        cartIc.setImageResource(R.drawable.wdb_my_ic_home_cart);
    }

    /**
     * 绑定关注店铺资产数据, 数据为空时不处理
     *
     * @param collect 关注店铺资产数据
     */
    public void bindSyveVan(MyInfoResponse.FinancesInfo collect) {
        if (collect == null)
            return;
        if (TextUtils.isEmpty(collect.redirectUrl)) {
            collect.redirectUrl = "weidianbuyer://wdb/my_collect_shop";
        }
        ViewGroup collectRootGroup = findViewById(R.id.shop_item);
        collect.content = "关注";
        bindItem(collectRootGroup, collect);
        //设置图标
        ImageView collectIc = collectRootGroup.findViewById(R.id.my_assets_iv);
        collectIc.setImageResource(R.drawable.wdb_my_ic_home_shop_collect);
    }

    /**
     * 绑定商品收藏资产数据, 数据为空时不处理
     *
     * @param collect 商品收藏资产数据
     */
    public void bindProductCollect(MyInfoResponse.FinancesInfo collect) {
        if (collect == null)
            return;
        if (TextUtils.isEmpty(collect.redirectUrl)) {
            collect.redirectUrl = "weidianbuyer://wdb/product_collect";
        }
        ViewGroup collectRootGroup = findViewById(R.id.product_item);
        collect.content = "收藏";
        bindItem(collectRootGroup, collect);
        //设置图标
        ImageView collectIc = collectRootGroup.findViewById(R.id.my_assets_iv);
        collectIc.setImageResource(R.drawable.wdb_my_ic_home_item_collect);
    }

    /**
     * Follows the same steps and null rule as bindCart, but for the footprint slot.
     */
    public void bindFootprint(MyInfoResponse.FinancesInfo footItem) {
        if (footItem == null)
            return;
        if (TextUtils.isEmpty(footItem.redirectUrl)) {
            footItem.redirectUrl = "weidianbuyer://wdb/wdb_footprint";
        }
        ViewGroup collectRootGroup = findViewById(R.id.footprint_item);
        footItem.content = "足迹";
        bindItem(collectRootGroup, footItem);
        ImageView collectIc = collectRootGroup.findViewById(R.id.my_assets_iv);
        collectIc.setImageResource(R.drawable.wdb_my_ic_home_footprint);
    }


    /**
     * 绑定资产项 item的数据
     *
     * @param itemView 资产项视图
     * @param item 资产数据对象
     * @return 是否进行了绑定
     */
    private boolean bindItem(ViewGroup itemView, MyInfoResponse.FinancesInfo item) {
        View badgeView = itemView.findViewById(R.id.finance_badge);
        // 红点：距上次点击超过一天且有描述时显示
        if (runningDays(FileUtils.loadLong(getContext(), item.redirectUrl)) <= 1 || TextUtils.isEmpty(item.desc)) {
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
        }
        // 避免重复绑定,提高效率
        MyInfoResponse.FinancesInfo holdTag = (MyInfoResponse.FinancesInfo) itemView.getTag();
        // Badge visibility is refreshed before this check, so a repeated bind still updates it.
        // Only the title, tag and listener are skipped when FinancesInfo.equals reports the same
        // item.
        if (holdTag != null && holdTag.equals(item)) return false;

        //标题
        TextView nameTV = itemView.findViewById(R.id.finance_name);
        nameTV.setText(item.content);
        // onClick reads this tag back to get the title and the URL.
        itemView.setTag(item);
        itemView.setOnClickListener(this);

        return true;

    }

    /**
     * Counts the calendar days from timeStamp to now, inclusive: whole 24h periods plus one, plus
     * one more if the leftover part crosses a weekday change. Example: a click at 23:00 checked at
     * 01:00 gives 0+1=1; 23:00 falls on a different weekday than now, so the result is 2 and the
     * badge can show. A click at 09:00 checked at 20:00 the same day stays 1.
     */
    private long runningDays(long timeStamp){

        long cur = System.currentTimeMillis();
        long dif = (cur - timeStamp) / (1000 * 60 *60 *24) + 1;
        Date date = new Date(timeStamp + (dif - 1) * (1000 * 60 *60 *24));
        Date curDate = new Date(cur);
        // getDay is the local day of week. The leftover is under 24 hours, so a changed weekday
        // means midnight was crossed.
        if (date.getDay() != curDate.getDay()) {

            dif += 1;
        }
        LogUtil.getLogger().d("runningDays:"+dif);
        return dif;
    }

    @Override
    public void onClick(View v) {
        MyInfoResponse.FinancesInfo finance;
        // The iv_cart branch tracks and opens the cart without a tag. Any other view needs the
        // FinancesInfo tag set by bindItem, otherwise the click is ignored.
        if (v.getId() == R.id.iv_cart) {
            HashMap<String, String> hashMap = new HashMap<>(1);
            hashMap.put("url", "weidianbuyer://trade/cart");
            WDUT.trackClickEvent("to_cart", hashMap);
            Nav.from(getContext()).toUri("weidianbuyer://trade/cart");
        } else {
            finance = (MyInfoResponse.FinancesInfo) v.getTag();
            if (finance == null) {
                return;
            }
            HashMap<String, String> hashMap = new HashMap<>(2);
            hashMap.put("title", finance.content);
            hashMap.put("url", finance.redirectUrl);
            WDUT.trackClickEvent("me_wallet_function", hashMap);
            // The click is tracked even when the URL is empty. The timestamp is saved only when
            // there is a URL, and before navigating, so the next bind hides the badge for the rest
            // of that day.
            if (!TextUtils.isEmpty(finance.redirectUrl)) {
                FileUtils.saveLong(getContext(),finance.redirectUrl,System.currentTimeMillis());
                Nav.from(getContext()).toUri(finance.redirectUrl);
            }
        }

    }
}
