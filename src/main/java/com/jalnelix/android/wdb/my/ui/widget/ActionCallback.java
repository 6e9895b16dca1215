package com.jalnelix.android.wdb.my.ui.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image inside text, drawn with the given vertical alignment (one of ImageSpan's ALIGN_
 * constants). QuoteTextView puts it in place of the image spans of its HTML.
 */
public class ActionCallback extends ImageSpan {

    public ActionCallback(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
