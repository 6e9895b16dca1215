/** Stand-in for the maker's image fetch listener (outside code, not available here). */
package com.qualator.wdimage.imagelib.request.callback;

import android.graphics.Bitmap;

public abstract class WdImageFetchListener {

    public abstract void onFetchSuccess(String imageUri, Bitmap bitmap);

    public abstract void onFetchFailed(String imageUri);

    public abstract void onCanceled(String imageUri);
}
