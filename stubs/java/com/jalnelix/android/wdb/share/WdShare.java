/** Stand-in for the maker's share library entry (outside code, not available here). */
package com.jalnelix.android.wdb.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/** Copy-link sharing: puts the link on the clipboard and says so. */
public final class WdShare {
    private static final WdShare INSTANCE = new WdShare();

    public static WdShare getInstance() {
        return INSTANCE;
    }

    public void shareToCopyUrl(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", url == null ? "" : url));
        Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
    }
}
