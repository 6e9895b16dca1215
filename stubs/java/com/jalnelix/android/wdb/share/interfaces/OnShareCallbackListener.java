/** Stand-in for the maker's share-result callback (outside code, not available here). */
package com.jalnelix.android.wdb.share.interfaces;

import com.tencent.tauth.UiError;

/** What a QQ, QQ Zone or Weibo share ended with: done, failed or cancelled. */
public interface OnShareCallbackListener {
    void onIUiListenerCompleteQQ(Object result);

    void onIUiListenerErrorQQ(UiError error);

    void onIUiListenerCancelQQ();

    void onIUiListenerCompleteQQZone(Object result);

    void onIUiListenerErrorQQZone(UiError error);

    void onIUiListenerCancelQQZone();

    void onIUiListenerCompleteWeiBo();

    void onIUiListenerErrorWeiBo();

    /** Not every caller listens for a cancelled Weibo share. */
    default void onIUiListenerCancelWeiBo() {
    }
}
