/** Stand-in for the maker's network image view (outside code, not available here). */
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qualator.wdimage.imagelib.fetch.WdFetcherBuilder;

/**
 * An ImageView that keeps the address it was asked to show and shows a plain placeholder in its
 * place: nothing is fetched from the network here. Resource images are shown as they are.
 */
public class WdImageView extends ImageView {

    private static final int PLACEHOLDER_COLOR = Color.parseColor("#FFE0E0E0");

    private String imageUrl;
    private float aspectRatio;

    public WdImageView(Context context) {
        this(context, null);
    }

    public WdImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void load(CharSequence url) {
        imageUrl = url == null ? null : url.toString();
        setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
    }

    public void load(Uri uri) {
        load(uri == null ? null : uri.toString());
    }

    public void load(int resId) {
        showImgWithResId(resId);
    }

    public void load(WdFetcherBuilder builder) {
        load(builder == null ? null : builder.getUrl());
    }

    public void showImgWithUri(CharSequence url) {
        load(url);
    }

    public void showImgWithResId(int resId) {
        imageUrl = null;
        setImageResource(resId);
    }

    public void clear() {
        imageUrl = null;
        setImageDrawable(null);
    }

    /** The address last given to this view, or null after a clear or a resource image. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** Width divided by height; the height follows the measured width. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public void enableAutoRatio(float ratio) {
        setAspectRatio(ratio);
    }

    public void setCornersRadius(int radius) {
        setCornersRadius(radius, radius, radius, radius);
    }

    /** Rounding is not drawn here: the placeholder stays a plain block. */
    public void setCornersRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
    }

    /** Rounding is not drawn here: the placeholder stays a plain block. */
    public void setRoundAsCircle(int borderColor, int borderWidth) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0 && getMeasuredWidth() > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
        }
    }
}
