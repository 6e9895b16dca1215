/** Stand-in for the maker's toolbar (outside code, not available here). */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.ui.StandInViews;

/**
 * A toolbar: a back button ("返回", id android.R.id.home), the title (id android.R.id.title, from
 * android:title) and a menu text on the right (from android:text; hidden when empty). Back calls
 * the callback's onMenuDrawableClick, or the activity's back press without a callback; the menu
 * text calls onMenuTextClick.
 */
public class WDToolbar extends FrameLayout {

    public interface Callback {
        void onMenuTextClick(View view);

        void onMenuDrawableClick(View view);
    }

    private final TextView titleView;
    private final TextView menuTextView;
    private Callback callback;

    public WDToolbar(Context context) {
        this(context, null);
    }

    public WDToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WDToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);
        TextView backView = StandInViews.backButton(context, pad, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMenuDrawableClick(v);
                    return;
                }
                StandInViews.pressBack(WDToolbar.this);
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = StandInViews.title(context, attrs);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        menuTextView = new TextView(context);
        menuTextView.setGravity(Gravity.CENTER);
        menuTextView.setPadding(pad, 0, pad, 0);
        menuTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMenuTextClick(v);
                }
            }
        });
        addView(menuTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        menuTextView.setText(StandInViews.text(context, attrs, android.R.attr.text));
        menuTextView.setVisibility(TextUtils.isEmpty(menuTextView.getText()) ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getMenuTextView() {
        return menuTextView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
