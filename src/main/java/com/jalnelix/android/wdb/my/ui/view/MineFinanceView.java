/*
 * Builds the my page's top area: up to three finance rows filled from a MyInfoResponse, and a
 * rotating banner fed by a RecyclerBanner list. setData decides which rows are bound and whether
 * they get dividers. bindFinance renders each row with a colored number and sends its click either
 * to the payment SDK or to the router, depending on a config switch. setBannerData keeps the
 * current adapter for an equal list and otherwise installs a new BannerAdapter, whose rows are
 * MineFlipperItem views.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvolin.nav.Nav;
import com.fenvolin.payment.api.PaySDK;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.my.MyInfoResponse;
import com.jalnelix.android.wdb.my.thor.model.poseidon.RecyclerBanner;
import com.jalnelix.android.wdb.my.ui.widget.FlipperWrapper;
import com.jalnelix.android.wdb.my.util.AppConfigUtil;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * top区域布局
 **/
public class MineFinanceView extends ConstraintLayout {

    protected FlipperWrapper banner;

    /**
     * Only a (context, attrs) constructor is provided, matching creation by layout inflation.
     */
    public MineFinanceView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_my_head_finance_view, this, true);
        banner = findViewById(R.id.banner);
    }

    /**
     * data is read without a null check, so callers must pass a response.
     */
    public void setData(MyInfoResponse data) {
        ViewGroup fistItem = findViewById(R.id.fist_item);
        ViewGroup secondItem = findViewById(R.id.second_item);
        ViewGroup thirdItem = findViewById(R.id.third_item);
        //当没有提供数据时消失
        if (data.installment == null && data.borrowMoney == null && data.insurance == null) {
            fistItem.setVisibility(View.GONE);
            secondItem.setVisibility(View.GONE);
            thirdItem.setVisibility(View.GONE);
        } else {
            //是否显示分割线
            boolean showDivide = false;
            // Dividers go under the first two rows only when all three are present, and the third
            // row never gets one. Example: with installment and insurance only, both rows show
            // without dividers.
            if (data.installment != null && data.borrowMoney != null && data.insurance != null) {
                showDivide = true;
            }

            //按照先后顺序处理数据
            if (data.installment != null) {
                // A row whose field is null is not touched, so it keeps its previous or
                // layout-default visibility.
                bindFinance(fistItem, data.installment, "me_instalment", showDivide);
            }
            if (data.borrowMoney != null) {
                bindFinance(secondItem, data.borrowMoney, "me_loan", showDivide);
            }
            if (data.insurance != null) {
                bindFinance(thirdItem, data.insurance, "me_insurance", false);
            }
        }

    }

    private void bindFinance(View item, final MyInfoResponse.FinancesInfo finance, final String eventName, boolean newLine) {
        if (finance == null) return;
        item.setVisibility(View.VISIBLE);
        //避免重复绑定，提高效率
        MyInfoResponse.FinancesInfo holdTag = (MyInfoResponse.FinancesInfo) item.getTag();
        // The row is made visible before this check, so a repeated bind still shows it. Everything
        // else is skipped when the tag equals the new finance.
        if (holdTag != null && holdTag.equals(finance)) return;
        TextView financeName = item.findViewById(R.id.finance_name);
        TextView financeDesc = item.findViewById(R.id.finance_desc);
        WdImageView financeNew = item.findViewById(R.id.finance_new_icon);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(finance.desc)) {
            builder.append(finance.desc.trim());
        }
        if (!TextUtils.isEmpty(finance.num)) {
            builder.append(finance.num);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFCB9A5B"));
            // The number is appended after the trimmed description and colored. Example: desc
            // "最高额度 " and num "5000" give "最高额度5000", with the span over the last 4 chars.
            // EXCLUSIVE_INCLUSIVE would also color text appended at the end later.
            builder.setSpan(span, builder.length() - finance.num.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        financeName.setText(finance.content);
        financeDesc.setText(builder);
        if (!TextUtils.isEmpty(finance.icon)) {
            financeNew.setVisibility(View.VISIBLE);
            financeNew.enableAutoRatio(2.4f);
            financeNew.load(finance.icon);
        } else {
            financeNew.setVisibility(View.GONE);
        }

        //隐藏最后一条线
        View line = item.findViewById(R.id.divide_line);
        line.setVisibility(newLine ? VISIBLE : GONE);

        //绑定数据
        item.setTag(finance);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finance != null && !TextUtils.isEmpty(finance.redirectUrl)) {
                    // The payment SDK path casts the view's context to Activity, so with that
                    // switch on the view must live in an Activity context. The event is tracked
                    // after navigation, and only for a non-empty URL.
                    if (AppConfigUtil.isMyJumpFinance(v.getContext())) {
                        PaySDK.openUrl((Activity) getContext(), finance.redirectUrl);
                    } else {
                        Nav.from(v.getContext()).toUri(finance.redirectUrl);
                    }

                    //点击事件
                    HashMap<String, String> params = new HashMap<>(1);
                    params.put("url", finance.redirectUrl);
                    WDUT.trackClickEvent(eventName, params);
                }

            }
        });
    }

    public void setBannerData(ArrayList<RecyclerBanner> bannerArrayList) {

        // A null or empty list hides the whole banner.
        if (bannerArrayList == null || bannerArrayList.isEmpty()) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            //不做重复绑定
            if (banner.flipperAdapter != null) {
                BannerAdapter adapter = (BannerAdapter) banner.flipperAdapter;
                if (adapter != null && adapter.banners != null && adapter.banners.equals(bannerArrayList)){
                    return;
                }
            }
            BannerAdapter adapter = new BannerAdapter(bannerArrayList);
            banner.setFlipperAdapter(adapter);
        }
    }

    /**
     * bindView picks the banner by bannerIndex and ignores flipperIndex. Views that are not
     * MineFlipperItem are left unbound.
     */
    private static final class BannerAdapter extends FlipperWrapper.FlipperAdapter {

        ArrayList<RecyclerBanner> banners;

        public BannerAdapter(ArrayList<RecyclerBanner> bannerArrayList) {
            this.banners = bannerArrayList;
        }

        @Override
        public View createView(FlipperWrapper fw) {
            return new MineFlipperItem(fw.getContext());
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public void bindView(View view, int flipperIndex, int bannerIndex) {
            if (view instanceof MineFlipperItem) {
                ((MineFlipperItem) view).bind(banners.get(bannerIndex));
            }
        }
    }

}
