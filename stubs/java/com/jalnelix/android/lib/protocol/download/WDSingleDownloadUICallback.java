/** Stand-in for the maker's download callback (outside code, not available here); called on the main thread. */
package com.jalnelix.android.lib.protocol.download;

import java.io.File;

public interface WDSingleDownloadUICallback {

    void onDownloadProgress(long currDownload, long totalSize, float percent, long speed);

    void onSuccess(File file, long length);

    void onFail(Throwable e);
}
