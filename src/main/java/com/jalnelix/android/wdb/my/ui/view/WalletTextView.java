/*
 * A two-part amount label. setText() splits text that starts with a digit into a large part, up to
 * and including its last digit, and a smaller remainder; both parts use the price typeface. Any
 * other text goes whole into the first view at 15sp, and the second view is hidden.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc 钱包bar 自定义textview
 */

public class WalletTextView extends ConstraintLayout{
    TextView integerView;
    TextView decimalView;

    public WalletTextView(Context context) {
       this(context,null);
    }

    public WalletTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.wdb_my_wallet_text, this);
        integerView = (TextView) view.findViewById(R.id.wdb_tv_price1);
        decimalView = (TextView) view.findViewById(R.id.wdb_tv_price2);
    }

    public void setText(String text) {
        integerView.setTypeface(AppUtil.getmPriceTypeface());
        decimalView.setTypeface(AppUtil.getmPriceTypeface());
        if (startsWithDigit(text)) {
            Pattern pattern = Pattern.compile("\\d");
            StringBuffer sb = new StringBuffer(text);
            // Digits are searched in the reversed text, so the first match is the original text's
            // last digit.
            Matcher matcher = pattern.matcher(sb.reverse().toString());
            decimalView.setVisibility(VISIBLE);

            int end = 1;
            int length = text.length();
            if (matcher.find()) {
                // matcher.end() counts from the reversed start, so end becomes the index just past
                // the last digit. For "12.50k" the reversed text is "k05.21", the match ends at 2,
                // and end = 1 + 6 − 2 = 5, giving "12.50" and "k".
                end += length - matcher.end();
            }

            integerView.setText(text.substring(0, end));
            decimalView.setText(text.substring(end));
            // Digit-led text uses 17sp for the first part and 12sp for the remainder;
            // setTextSize(float) takes scaled pixels.
            integerView.setTextSize(17);
            decimalView.setTextSize(12);
        } else {
            decimalView.setVisibility(GONE);
            integerView.setText(text);
            integerView.setTextSize(15);
        }
    }

    /**
     * Only the first character is tested against \d.
     */
    private boolean startsWithDigit(String str) {
        Pattern pattern = Pattern.compile("\\d");
        Matcher matcher = pattern.matcher(str.charAt(0) + "");
        if (matcher.matches()) {
            return true;
        }
        return false;
    }
}
