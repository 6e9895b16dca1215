/** Stand-in for the maker's media picking callback (outside code, not available here). */
package com.jalnelix.android.lib.media.callback;

import com.jalnelix.android.lib.media.base.AssetInterface;

import java.util.List;

public interface AssetsCallback {
    void onResult(List<AssetInterface> assets);

    void onFailed(int errorCode, String errorMessage);

    void onCancel();
}
