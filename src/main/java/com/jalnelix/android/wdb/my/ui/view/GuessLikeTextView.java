/*
 * A text view that reads a bold flag and horizontal and vertical padding from its styleable
 * attributes at construction, defaulting to not bold and 11 px of padding.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnelix.android.wdb.my.R;

public class GuessLikeTextView extends AppCompatTextView {

    private boolean boldText;
    private int horizontalPadding = 11;
    private int verticalPadding = 11;

    public GuessLikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public GuessLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // With no attrs, the field defaults of false and 11 stay in place.
        if (attrs == null) {
            return;
        }

        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.wdb_my_GuessLikeTextView);
        // Indexes 0, 1 and 2 are positions in the styleable array, so they depend on the order in
        // which the attributes are declared.
        boldText = array.getBoolean(0, false);
        horizontalPadding = array.getDimensionPixelSize(1, 11);
        verticalPadding = array.getDimensionPixelSize(2, 11);
        array.recycle();
    }

}
