/** Stand-in for the maker's icon-font view (outside code, not available here). */
package com.jalnelix.android.lib.vicon;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows an icon-font glyph given as an HTML character entity (e.g. "&#xe739;"), sized in dp. */
public class VIcon extends AppCompatTextView {

    public VIcon(Context context) {
        this(context, null);
    }

    public VIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** The face here has no icon-font glyphs: a private-use code point shows as a plain solid dot. */
    public void setIconData(String data) {
        setText(data == null ? null : Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\p{Co}", "\u25CF"));
    }

    public void setSize(int sizeDp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    public void setColor(int color) {
        setTextColor(color);
    }
}
