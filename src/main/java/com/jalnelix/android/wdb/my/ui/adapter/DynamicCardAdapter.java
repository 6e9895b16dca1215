/*
 * Shows cards of promoted products, each with the shop logo and name, a product image, a promotion
 * tag with a status line, and a current price above a struck-through price. bindItem fills a card
 * from a DynamicDetailBean, and bindPromotion compares the promotion's start and end times with
 * now to show either an ended notice, an upcoming start time or a live countdown. Each card's
 * running CountDownTimer is kept in the tag of its timeText view, so rebinding a recycled card
 * cancels the old timer before a new one starts. The logo, the shop name and the whole card share
 * this adapter as their click listener; it reads the bean back from the view's tag and opens the
 * shop or product detail page, logging a click event.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.DynamicDetailBean;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductInfo;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductPromotionBean;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatterBuilder;

public class DynamicCardAdapter extends BaseQuickAdapter<DynamicDetailBean> implements View.OnClickListener {

    @Override
    protected void convert(BaseViewHolder holder, DynamicDetailBean item, int position) {
        bindItem(holder, (DynamicDetailBean) item, position);
    }

    /**
     * shopInfo, itemInfo and promotion are read without null checks, so all three must be present
     * in every bean.
     */
    protected void bindItem(BaseViewHolder holder, DynamicDetailBean data, final int position) {
        DynamicViewHolder viewHolder = (DynamicViewHolder) holder;

        viewHolder.shopLogoImage.load(data.shopInfo.shopLogo);
        viewHolder.shopNameText.setText(data.shopInfo.shopName);

        viewHolder.itemImage.load(data.itemInfo.itemMainPic);

        bindPromotion(viewHolder, data.promotion);
        // priceText becomes the main price and oldPriceText, struck through in the holder
        // constructor, the original price.
        bindPrice(data.itemInfo, viewHolder.priceText, viewHolder.oldPriceText);

        viewHolder.desWithTagText.setText(data.itemInfo.itemName);

        // The bean goes on these tags so onClick can recover it; timeText's tag is kept separate
        // because it holds the countdown timer.
        viewHolder.shopLogoImage.setTag(data);
        viewHolder.shopNameText.setTag(data);
        viewHolder.itemView.setTag(data);
        viewHolder.shopLogoImage.setOnClickListener(this);
        viewHolder.shopNameText.setOnClickListener(this);
        viewHolder.itemView.setOnClickListener(this);
    }

    /**
     * The main price is the lowest discount price when isPreference is set, otherwise the original
     * price; the struck line always shows the original price, so without a discount both lines
     * show the same value. A null price hides its line.
     */
    private void bindPrice(ProductInfo info, TextView fullPriceText, TextView youhuiPriceText) {
        if (info == null) {
            return;
        }
        PriceUtil.Price price;
        if(info.isPreference){
            price = info.getPriceFormat();//最低优惠价
        }else{
            price = info.getOldPriceFormat();//原价，用于显示划线掉原价
        }
        if (price != null) {
            fullPriceText.setText(PriceUtil.getFullPriceValue(price));
            fullPriceText.setVisibility(View.VISIBLE);
        } else {
            fullPriceText.setVisibility(View.GONE);
        }
        price = info.getOldPriceFormat();//原价，用于显示划线掉原价
        if (price != null) {
            youhuiPriceText.setText(PriceUtil.getFullPriceValue(price));
            youhuiPriceText.setVisibility(View.VISIBLE);
        } else {
            youhuiPriceText.setVisibility(View.GONE);
        }
    }

    private void bindPromotion(DynamicViewHolder viewHolder, ProductPromotionBean bean) {
        // A recycled holder may still have a timer from its previous item ticking into timeText,
        // so it is stopped before anything is shown.
        cancelTimer(viewHolder.timeText);
        // Visibility is reset because holders are reused and the branches below change only some
        // of the views.
        viewHolder.typeText.setVisibility(View.VISIBLE);
        viewHolder.tagText.setVisibility(View.GONE);

        int marginLeft = 0;

        final DateTime now = DateTime.now();

        // The time is read as Shanghai time and then expressed in the device zone, so the start
        // time formatted below shows local clock time.
        DateTime endTime = new DateTime(bean.endTime, DateTimeZone.forID("Asia/Shanghai")).toDateTime(now.getZone());

        // An end time exactly equal to now does not count as ended and leads to a countdown of
        // zero.
        if (endTime.isBefore(now)) {
            //结束时间早于当前时间
            showActivityEnded(viewHolder);
        } else {
            viewHolder.typeText.setBackgroundResource(R.drawable.wdb_my_bg_dynamic_tag);
            DateTime startTime = new DateTime(bean.starTime, DateTimeZone.forID("Asia/Shanghai")).toDateTime(now.getZone());
            //开始时间晚于当前
            if (startTime.isAfter(now)) {
                viewHolder.leftDesText.setVisibility(View.GONE);
                viewHolder.timeText.setVisibility(View.VISIBLE);
                viewHolder.rightDesText.setVisibility(View.VISIBLE);
                viewHolder.rightDesText.setText("开始");

                viewHolder.timeText.setText(startTime.toString("MM.dd HH:mm:ss"));
            } else {
                //开始时间不晚于当前，结束时间晚于当前时间
                viewHolder.leftDesText.setText("距结束");
                viewHolder.leftDesText.setVisibility(View.VISIBLE);
                viewHolder.timeText.setVisibility(View.VISIBLE);
                viewHolder.rightDesText.setVisibility(View.GONE);
                // Live: the countdown runs for the remaining milliseconds, for example 90000 when
                // the end is 90 seconds away.
                startCountdown(endTime.getMillis() - now.getMillis(), viewHolder);
            }

        }

        // The type is handled after the timing, and the default case hides the tag and the whole
        // status line, ended notice included. Only type 3 shows an "N人团" tag, and only when
        // groupCount is above 0.
        switch (bean.type) {
            case 1:
                viewHolder.typeText.setText("预售");
                break;
            case 2:
                viewHolder.typeText.setText("秒杀");
                break;
            case 3:
                viewHolder.typeText.setText("团购");
                if (bean.groupCount > 0) {
                    viewHolder.tagText.setText(bean.groupCount + "人团");
                }

                viewHolder.tagText.setVisibility(bean.groupCount > 0 ? View.VISIBLE : View.GONE);
                // Only group buys shift the price 6dp to the right, leaving room for the tag.
                marginLeft = AppUtil.DensityUtil.dip2px(mContext, 6);
                break;

            default:
                viewHolder.typeText.setVisibility(View.INVISIBLE);
                viewHolder.leftDesText.setVisibility(View.GONE);
                viewHolder.timeText.setVisibility(View.GONE);
                viewHolder.rightDesText.setVisibility(View.GONE);
                break;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.priceText.getLayoutParams();
        // marginLeft is 0 for every type except 3, so a recycled card drops any earlier 6dp shift.
        layoutParams.leftMargin = marginLeft;
    }

    private void showActivityEnded(DynamicViewHolder viewHolder) {
        viewHolder.typeText.setBackgroundResource(R.drawable.wdb_my_bg_dynamic_tag_finish);

        viewHolder.leftDesText.setText("活动已结束～");
        viewHolder.leftDesText.setVisibility(View.VISIBLE);
        viewHolder.timeText.setVisibility(View.GONE);
        viewHolder.rightDesText.setVisibility(View.GONE);
    }

    private void startCountdown(long duration, final DynamicViewHolder holder) {
        // The timer calls onTick about every 1000 ms with the milliseconds left, and onFinish once
        // time runs out.
        CountDownTimer timer = new CountDownTimer(duration, 1000) {
            public void onTick(long millUs) {
                Duration duration = new Duration(millUs);
                Period period = duration.toPeriod();
                // Duration.toPeriod fills only hours, minutes and seconds, with no days, and each
                // field is padded to two digits: 3725000 ms shows "01:02:05", and two days shows
                // "48:00:00".
                holder.timeText.setText(new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours().appendSeparator(":").appendMinutes().appendSeparator(":").appendSeconds().toFormatter().print(period));
            }

            public void onFinish() {
                // When the countdown ends, the card switches to the ended look without needing a
                // rebind.
                cancelTimer(holder.timeText);
                showActivityEnded(holder);
            }
        };
        attachTimer(timer, holder.timeText);
    }

    private void attachTimer(CountDownTimer countDownTimer, View view) {
        // Any earlier timer on the same view is cancelled first, so only one timer ever writes to
        // it.
        cancelTimer(view);
        view.setTag(countDownTimer);
        countDownTimer.start();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        return new DynamicViewHolder(getItemView(R.layout.wdb_my_product_dynamic_card, parent));
    }

    private void cancelTimer(View view) {
        // The tag of this view must hold only a CountDownTimer or null, or this cast throws.
        CountDownTimer countDownTimer = (CountDownTimer) view.getTag();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            view.setTag(null);
        }
    }

    @Override
    public void onClick(View v) {
        DynamicDetailBean info = (DynamicDetailBean) v.getTag();
        int id = v.getId();
        // shop_img and txt_title are the logo and shop name; any other view, meaning the card
        // itself, opens the product.
        if (id == R.id.shop_img || id == R.id.txt_title) {
            openShop(info);
        } else {
            openItem(info);
        }
    }

    private void openShop(DynamicDetailBean info) {
        if (info == null) {
            return;
        }
        // The route to the shop detail page takes the shop id under "shop_id"; the tracking event
        // then follows with actionName "go_shop".
        Map<String, String> params = new NullMap<>();
        params.put("shop_id", info.shopInfo.shopId);
        WDBRoute.shopDetail(mContext, params);

        Map<String, String> map = new NullMap<>(2);
        map.put("actionName", "go_shop");
        map.put("shopId", info.shopInfo.shopId);

        WDUT.trackClickEvent("click_shop", map);

    }

    private void openItem(DynamicDetailBean info) {
        if (info == null) {
            return;
        }

        Map<String, String> params = new NullMap<>();
        // The product page takes the item id under "product_id", and the event records both the
        // shop and the item.
        params.put("product_id",info.itemInfo.itemId);
        WDBRoute.goodsDetail(mContext, params);

        Map<String, String> map = new NullMap<>(2);
        map.put("actionName", "go_item");
        map.put("shopId", info.shopInfo.shopId);
        map.put("itemId",info.itemInfo.itemId);
        WDUT.trackClickEvent("click_item", map);
    }

    static class DynamicViewHolder extends BaseViewHolder {
        public WdImageView shopLogoImage;
        public TextView shopNameText;

        public WdImageView itemImage;

        public TextView typeText;
        public TextView leftDesText;
        public TextView rightDesText;
        public TextView timeText;

        public TextView priceText;
        public TextView oldPriceText;

        public TextView desWithTagText;
        public TextView tagText;

        public DynamicViewHolder(View view) {
            super(view);
            shopLogoImage = (WdImageView) view.findViewById(R.id.shop_img);
            shopNameText = (TextView) view.findViewById(R.id.txt_title);
            itemImage = (WdImageView) view.findViewById(R.id.babyImg);
            typeText = (TextView) view.findViewById(R.id.txt_dynamic_type);
            leftDesText = (TextView) view.findViewById(R.id.txt_dynamic_des_left);
            rightDesText = (TextView) view.findViewById(R.id.txt_dynamic_des_right);
            timeText = (TextView) view.findViewById(R.id.txt_dynamic_des_time);
            priceText = (TextView) view.findViewById(R.id.text_product_price);
            oldPriceText = (TextView) view.findViewById(R.id.wdb_text_product_old_price);
            desWithTagText = (TextView) view.findViewById(R.id.txt_des_with_tag);
            tagText = (TextView) view.findViewById(R.id.txt_tag);

            // The strike-through is set once, when the holder is created, so every bind keeps it.
            oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
