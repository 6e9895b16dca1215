/** Stand-in for the maker's business image view (outside code, not available here). */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * The business layer's image view, built on the image library's view (load keeps the address and
 * shows a placeholder), so one layout view serves code that casts it to either.
 */
public class WDImageView extends WdImageView {

    public WDImageView(Context context) {
        super(context);
    }

    public WDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
