/*
 * Shows one recommended shop-group card whose width is a fixed fraction of the screen width. The
 * constructors inflate the layout and cache its child views; setItemData then fills them from a
 * bean and sets the click behaviour. A click records an analytics event with the group id and
 * spoor, then opens the group through WDBRoute. Text fields are only overwritten when the bean has
 * a value, so a reused card keeps its earlier text for missing values.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.ui.view.QuoteTextView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class CollectClassifyRecommendItem extends RelativeLayout {
    private WdImageView cover;
    private TextView collectName;
    private QuoteTextView creator;
    private TextView reason;
    private WdImageView creatorIcon;
    private TextView shopNum;


    public CollectClassifyRecommendItem(Context context) {
        super(context);
        initView(context);
    }

    public CollectClassifyRecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Scales the 160-unit design width against a 375-unit-wide screen. Multiplying before
        // dividing keeps integer precision: a 1080-pixel display gives 172800 / 375 = 460 pixels.
        int width = 160 * display.getWidth() / 375;
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Attaches the inflated layout directly to this view. The findViewById calls below depend
        // on this having run first.
        LayoutInflater.from(context).inflate(R.layout.wdb_my_daily_collect_item, this, true);
        cover = (WdImageView) findViewById(R.id.cover);
        collectName = (TextView) findViewById(R.id.collect_name);
        creator = (QuoteTextView) findViewById(R.id.creator);
        reason = (TextView) findViewById(R.id.reason);
        creatorIcon = (WdImageView) findViewById(R.id.user_icon);
        shopNum = (TextView) findViewById(R.id.shop_num);
    }

    public void setItemData(final CollectShopsBean.BaseSyveVanBean bean, int position, final String spoor) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.groupName)) {
                collectName.setText(bean.groupName);
            }
            // The cover loads even when the URL is null or empty; only the group name is guarded
            // by an emptiness check.
            cover.load(bean.collectBgImgUrl);
            if(bean.authorInfo != null){
                creatorIcon.load(bean.authorInfo.authorLogo);
                if(!TextUtils.isEmpty(bean.authorInfo.authorName)){
                    // The name is trimmed before the quote text is built, so surrounding spaces do
                    // not shift the appended suffix.
                    creator.setQuoteText(bean.authorInfo.authorName.trim()," 创建",4);
                }
            }
            if (!TextUtils.isEmpty(bean.recommendReason)) {
                reason.setText(bean.recommendReason);
                reason.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the reason's space reserved, so cards with and
                // without a reason keep the same height.
                reason.setVisibility(INVISIBLE);
            }
            // Concatenating with "" turns the numeric count into a string; passing a bare int to
            // setText would be treated as a resource id.
            shopNum.setText("" + bean.shopNum);
            // Only a positive group id gets a click handler. Otherwise the listener is cleared, so
            // a reused card cannot open the group it showed before.
            if (bean.groupId > 0) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> map = new HashMap<>();
                        map.put("groupId", String.valueOf(bean.groupId));
                        map.put("spoor", spoor);
                        WDUT.commitClickEvent("collect_shop_sug_folder", map);
                        // Passes a null author id when the bean has no author info.
                        WDBRoute.syveVan(view.getContext(), String.valueOf(bean.groupId), bean.groupName,
                                bean.authorInfo != null ? bean.authorInfo.authorId : null);
                    }
                });
            } else {
                setOnClickListener(null);
            }
        }
    }
}
