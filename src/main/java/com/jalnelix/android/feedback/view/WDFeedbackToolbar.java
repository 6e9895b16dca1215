/*
 * A Toolbar whose navigation icon is tinted with a theme color. Each constructor calls init after
 * super. init reads wdfeedback_toolbar_navigation_icon_color from the Lib_Feedback styleable,
 * falling back to the wdfeedback_white resource, and applies it to the icon with SRC_ATOP.
 */
package com.jalnelix.android.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.jalnelix.android.feedback.R;

/**
 * WDFeedbackToolbar
 */
public class WDFeedbackToolbar extends Toolbar {

    public WDFeedbackToolbar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WDFeedbackToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WDFeedbackToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // If reading attributes throws, the color stays 0, which under SRC_ATOP leaves the icon's
        // pixels unchanged.
        int colorValue = 0;
        try {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Lib_Feedback, defStyle, 0);
            if (typedArray != null) {
                colorValue = typedArray.getColor(R.styleable.Lib_Feedback_wdfeedback_toolbar_navigation_icon_color, getResources().getColor(R.color.wdfeedback_white));
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Drawable drawable = getNavigationIcon();
            // The icon is read only here, during construction, so an icon set later is not tinted;
            // a toolbar without an icon is skipped.
            if (drawable != null) {
                drawable.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
                setNavigationIcon(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
