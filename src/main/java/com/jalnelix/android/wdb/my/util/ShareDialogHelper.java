/*
 * Builds the share menu from five fixed items plus up to three optional ones chosen by the flags,
 * then shows it with the given listener.
 */
package com.jalnelix.android.wdb.my.util;

import android.content.Context;

import com.jalnelix.android.wdb.share.view.ShareDialog;

public class ShareDialogHelper {

    public static void showShareMenu(Context context, ShareDialog.OnShareListener onShareListener, boolean isEarn, boolean isCoupon, boolean isApplet) {
        ShareDialog.ShareItem[] shareItems = new ShareDialog.ShareItem[8];
        shareItems[0] = ShareDialog.getShareItem(1);
        shareItems[1] = ShareDialog.getShareItem(2);
        shareItems[2] = ShareDialog.getShareItem(3);
        shareItems[3] = ShareDialog.getShareItem(4);
        shareItems[4] = ShareDialog.getShareItem(5);

        // Optional items fill the next free slots in order, so with isEarn false and isCoupon and
        // isApplet true, slot 5 holds item 7, slot 6 holds item 12 and slot 7 stays null.
        int index = 5;
        if (isEarn) {
            shareItems[index++] = ShareDialog.getShareItem(6);
        }

        if (isCoupon) {
            shareItems[index++] = ShareDialog.getShareItem(7);
        }

        if (isApplet) {
            shareItems[index] = ShareDialog.getShareItem(12);
        }

        new ShareDialog(context, shareItems, onShareListener).show();
    }
}
