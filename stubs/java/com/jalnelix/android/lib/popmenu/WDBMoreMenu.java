/** Stand-in for the maker's "more" menu button (outside code, not available here). */
package com.jalnelix.android.lib.popmenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image button that the pop menu hangs from. */
public class WDBMoreMenu extends AppCompatImageView {

    public WDBMoreMenu(Context context) {
        super(context);
    }

    public WDBMoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDBMoreMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
