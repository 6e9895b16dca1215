/** Stand-in for the maker's share sheet (outside code, not available here). */
package com.jalnelix.android.wdb.share.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.share.GridLayout;

/**
 * Bottom sheet with one cell per share target (null slots are skipped) and a cancel row. Tapping a
 * cell closes the sheet and tells the listener the target's type.
 */
public class ShareDialog extends Dialog {

    public interface OnShareListener {
        void onShare(int type);
    }

    /** A share target: its type and its label. */
    public static class ShareItem {
        public final int type;
        public final String name;

        public ShareItem(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    public static ShareItem getShareItem(int type) {
        switch (type) {
            case 1: return new ShareItem(type, "微信好友");
            case 2: return new ShareItem(type, "朋友圈");
            case 3: return new ShareItem(type, "QQ");
            case 4: return new ShareItem(type, "QQ空间");
            case 5: return new ShareItem(type, "微博");
            case 6: return new ShareItem(type, "复制链接");
            case 7: return new ShareItem(type, "优惠券");
            case 12: return new ShareItem(type, "小程序");
            default: return new ShareItem(type, "分享");
        }
    }

    public ShareDialog(Context context, ShareItem[] items, final OnShareListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        GridLayout grid = new GridLayout(context);
        grid.setColumns(4);
        for (final ShareItem item : items) {
            if (item == null) {
                continue;
            }
            TextView cell = new TextView(context);
            cell.setText(item.name);
            cell.setTextColor(Color.DKGRAY);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            cell.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onShare(item.type);
                }
            });
            grid.addView(cell);
        }
        root.addView(grid);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.DKGRAY);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
