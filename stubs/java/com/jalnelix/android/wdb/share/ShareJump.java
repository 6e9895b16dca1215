/** Stand-in for the maker's share launcher (outside code, not available here). */
package com.jalnelix.android.wdb.share;

import android.content.Context;
import android.content.Intent;

import com.jalnelix.android.wdb.share.interfaces.OnShareCallbackListener;

/**
 * Shares a page to a platform (type 1 WeChat friends, 2 WeChat moments, 3 QQ, 4 QQ Zone, 5 Weibo)
 * by handing the system a text send (title, text and link) aimed at that platform; no platform SDK
 * is called. Once the send is handed over, the listener set for it hears that the share is done,
 * and it is cleared.
 */
public final class ShareJump {
    public static final String EXTRA_PLATFORM = "share_platform";
    private static OnShareCallbackListener listener;

    private ShareJump() {
    }

    public static void setOnShareCallbackListener(OnShareCallbackListener l) {
        listener = l;
    }

    public static void share(Context context, String title, String text, String imageUrl, String url, int type) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + "\n") + (url == null ? "" : url));
        send.putExtra(EXTRA_PLATFORM, type);
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        OnShareCallbackListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        if (type == 3) {
            l.onIUiListenerCompleteQQ(null);
        } else if (type == 4) {
            l.onIUiListenerCompleteQQZone(null);
        } else if (type == 5) {
            l.onIUiListenerCompleteWeiBo();
        }
    }

    /** The Weibo share; the extra image and mini-program arguments are not used here. */
    public static void shareCallWeibo(Context context, String title, String text, String imageUrl, String url, int type,
                                      Object image, Object path, Object extra) {
        share(context, title, text, imageUrl, url, type);
    }
}
