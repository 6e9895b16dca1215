/** Stand-in for the maker's toolbar (outside code, not available here). */
package com.jalnelix.android.wdb.business.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
        TextView backView = new TextView(context);
        backView.setId(android.R.id.home);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(pad, 0, pad, 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMenuDrawableClick(v);
                    return;
                }
                Context c = getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c instanceof Activity) {
                    ((Activity) c).onBackPressed();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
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
        TypedArray title = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.title});
        titleView.setText(title.getText(0));
        title.recycle();
        TypedArray menu = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        menuTextView.setText(menu.getText(0));
        menu.recycle();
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
