/*
 * Displays one finance entry in a cell: amount, name, description and an optional icon. bind fills
 * it from a FinancesInfo, hiding each empty text field, colouring the description by the highlight
 * flag and installing a click handler. That handler opens redirectUrl through the payment SDK or
 * the general navigator, then records a click event.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.fenvolin.payment.api.PaySDK;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.ui.text.EllipsizeText;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.my.MyInfoResponse;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;

public class MineInfoHeadFinanceItem extends RelativeLayout {

    private TextView amountView;
    private TextView nameView;
    private EllipsizeText descView;
    private WdImageView newIcon;

    public MineInfoHeadFinanceItem(Context context) {
        super(context);
        initView(context);
    }

    public MineInfoHeadFinanceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wdb_my_head_finance_item, this, true);
        amountView = (TextView) findViewById(R.id.finance_amount);
        nameView = (TextView) findViewById(R.id.finance_name);
        descView = (EllipsizeText) findViewById(R.id.finance_desc);
        newIcon = (WdImageView) findViewById(R.id.finance_new_icon);
    }

    /**
     * A null info leaves the cell untouched, including any earlier click handler.
     */
    public void bind(final MyInfoResponse.FinancesInfo info, final int index) {
        if (info != null) {
            setTextOrHide(amountView, info.num);
            setTextOrHide(nameView, info.content);
            setTextOrHide(descView, info.desc);
            if (!TextUtils.isEmpty(info.icon)) {
                newIcon.setVisibility(View.VISIBLE);
                newIcon.showImgWithUri(info.icon);
            } else {
                newIcon.setVisibility(View.GONE);
            }
            // Highlighted entries get the warm description colour and others the grey one.
            if (info.highlight) {
                descView.setTextColor(0xFFC89A5E);
            } else {
                descView.setTextColor(0xFF989CA8);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a redirect URL the click does nothing and nothing is tracked.
                    if (info != null && !TextUtils.isEmpty(info.redirectUrl)) {
                        if (info.isFinanceEntrance) {
                            // Finance entrances go through the payment SDK, which needs the cell's
                            // context to be an Activity.
                            PaySDK.openUrl((Activity) getContext(), info.redirectUrl);
                        } else {
                            Nav.from(newIcon.getContext()).toUri(info.redirectUrl);
                        }
                        HashMap<String, String> utArgs = new HashMap<>();
                        utArgs.put("url", info.redirectUrl);
                        utArgs.put("title", info.content);
                        WDUT.commitClickEvent("me_wallet_function", utArgs);
                    }
                }
            });
        }
    }

    /**
     * Null or empty text hides the view. Otherwise the view is made visible again, which matters
     * when a cell is rebound.
     */
    private void setTextOrHide(TextView tv, String value) {
        if (TextUtils.isEmpty(value)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(value);
        }
    }

}
