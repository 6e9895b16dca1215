/** Stand-in for the maker's common title bar (outside code, not available here). */
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import standin.ui.StandInViews;

/**
 * A title bar: a back button ("返回", id android.R.id.home) on the left, the title (id
 * android.R.id.title, taken from the layout's android:title) in the middle, text widgets on the
 * right, and a divider line below. Back calls the back listener, or the activity's back press when
 * none is set.
 */
public class CommonTitlebar extends LinearLayout {

    public enum Position { Right }

    public interface OnBackClickListener {
        void onBackClick(View v);
    }

    private final TextView backView;
    private final TextView titleView;
    private final LinearLayout rightArea;
    private final View divider;
    private OnBackClickListener backListener;

    public CommonTitlebar(Context context) {
        this(context, null);
    }

    public CommonTitlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        FrameLayout bar = new FrameLayout(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        backView = StandInViews.backButton(context, height / 4, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackClick(v);
                } else {
                    StandInViews.pressBack(CommonTitlebar.this);
                }
            }
        });
        bar.addView(backView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = StandInViews.title(context, attrs);
        bar.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        rightArea = new LinearLayout(context);
        rightArea.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(rightArea, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getCommonTitle() {
        return titleView;
    }

    public void setTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    /** Shows or hides the divider line below the bar (View.VISIBLE, INVISIBLE or GONE). */
    public void setDivider(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backListener = listener;
    }

    /** Adds a clickable text on the right; the size is in sp. */
    public void addTextWidget(Position position, String text, int textSizeSp, int color, OnClickListener listener) {
        TextView widget = new TextView(getContext());
        widget.setText(text);
        widget.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        widget.setTextColor(color);
        widget.setGravity(Gravity.CENTER);
        int pad = backView.getPaddingLeft();
        widget.setPadding(pad, 0, pad, 0);
        widget.setOnClickListener(listener);
        rightArea.addView(widget, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Gives the activity's title bars the background and title colours (a leading '#' may be
     * left out); a colour that doesn't parse is skipped.
     */
    public static void saveTitleBar(Activity activity, String backgroundColor, String titleColor) {
        if (activity == null) return;
        Integer background = parseColor(backgroundColor);
        Integer title = parseColor(titleColor);
        applyColors(activity.getWindow().getDecorView(), background, title);
    }

    private static void applyColors(View view, Integer background, Integer title) {
        if (view instanceof CommonTitlebar) {
            CommonTitlebar bar = (CommonTitlebar) view;
            if (background != null) bar.setBackgroundColor(background);
            if (title != null) bar.titleView.setTextColor(title);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyColors(group.getChildAt(i), background, title);
            }
        }
    }

    private static Integer parseColor(String color) {
        if (color == null || color.isEmpty()) return null;
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
