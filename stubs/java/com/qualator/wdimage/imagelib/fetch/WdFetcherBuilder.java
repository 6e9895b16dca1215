/** Stand-in for the maker's image fetch builder (outside code, not available here). */
package com.qualator.wdimage.imagelib.fetch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.imagepipeline.request.Postprocessor;
import com.qualator.wdimage.imagelib.request.callback.WdImageFetchListener;

/**
 * Describes one image to fetch. With no network here, only local files can be fetched: a file
 * path or file:// address is decoded and handed to the callback; anything else fails.
 */
public class WdFetcherBuilder {

    private final String url;
    private String imgFormat;
    private Postprocessor postprocessor;
    private WdImageFetchListener callBack;
    private FetchImgForCallback fetchBehavior;

    private WdFetcherBuilder(String url) {
        this.url = url;
    }

    public static WdFetcherBuilder newBuilderWithString(String url) {
        return new WdFetcherBuilder(url);
    }

    public static WdFetcherBuilder newBuilderWithSource(Uri uri) {
        return new WdFetcherBuilder(uri == null ? null : uri.toString());
    }

    public WdFetcherBuilder setImgFormat(String imgFormat) {
        this.imgFormat = imgFormat;
        return this;
    }

    public WdFetcherBuilder setPostprocessor(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }

    public WdFetcherBuilder setCallBack(WdImageFetchListener callBack) {
        this.callBack = callBack;
        return this;
    }

    public WdFetcherBuilder setFetchBehavior(FetchImgForCallback fetchBehavior) {
        this.fetchBehavior = fetchBehavior;
        return this;
    }

    public WdFetcherBuilder build() {
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void performFetch() {
        if (callBack == null) {
            return;
        }
        Bitmap bitmap = null;
        if (url != null) {
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            if (path != null && path.startsWith("/")) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        }
        if (bitmap == null) {
            callBack.onFetchFailed(url);
        } else {
            callBack.onFetchSuccess(url, bitmap);
        }
    }
}
