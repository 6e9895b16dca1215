/*
 * An EditText whose background is tinted with a color from theme attributes. Each constructor
 * calls init after super. init reads wdfeedback_edit_bar_bottom_color from the Lib_Feedback
 * styleable, falling back to the wdfeedback_edit_bar_default resource, and applies it with
 * SRC_ATOP, which keeps the background's alpha and changes only its color.
 */
package com.jalnelix.android.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalnelix.android.feedback.R;

/**
 * WDFeedbackEditText
 */
public class WDFeedbackEditText extends AppCompatEditText {

    public WDFeedbackEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WDFeedbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WDFeedbackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // If reading attributes throws, the color stays 0, and a fully transparent color under
        // SRC_ATOP leaves the background as it was.
        int colorValue = 0;
        try {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Lib_Feedback, defStyle, 0);
            if (typedArray != null) {
                colorValue = typedArray.getColor(R.styleable.Lib_Feedback_wdfeedback_edit_bar_bottom_color, getResources().getColor(R.color.wdfeedback_edit_bar_default));
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null background throws inside this try, and the exception is only printed.
        try {
            Drawable drawable = getBackground();
            drawable.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
            // The check is strictly greater than 16, so API 16 itself takes the older
            // setBackgroundDrawable path.
            if (Build.VERSION.SDK_INT > 16) {
                setBackground(drawable);
            } else {
                setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
