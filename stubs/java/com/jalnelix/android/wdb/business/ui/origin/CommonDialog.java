/** Stand-in for the maker's common confirm dialog (outside code, not available here). */
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A confirm dialog fragment (tag "CommonDialog"): a title (android.R.id.title), a body
 * (android.R.id.message), a left button (android.R.id.button2) that only closes it, and the common
 * button (android.R.id.button1) that closes it and calls the common listener. The title shows when
 * it has text and isShowTitle is not false; the left button when it has text or isShowLeftButton.
 */
public class CommonDialog extends DialogFragment {

    public static final String TAG = "CommonDialog";

    private String titleText;
    private String bodyText;
    private String leftButtonText;
    private String commonButtonText = "确定";
    private boolean showTitle = true;
    private boolean showLeftButton;
    private View.OnClickListener commonListener;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public CommonDialog isShowTitle(boolean show) {
        showTitle = show;
        return this;
    }

    public CommonDialog setBodyText(String text) {
        bodyText = text;
        return this;
    }

    public CommonDialog setBodyTextById(Context context, int resId) {
        return setBodyText(context.getString(resId));
    }

    public CommonDialog isShowLeftButton(boolean show) {
        showLeftButton = show;
        return this;
    }

    public CommonDialog setLeftButtonText(String text) {
        leftButtonText = text;
        return this;
    }

    public CommonDialog setLeftButtonTextById(Context context, int resId) {
        return setLeftButtonText(context.getString(resId));
    }

    public CommonDialog setCommonButtonText(String text) {
        commonButtonText = text;
        return this;
    }

    public CommonDialog setCommonButtonTextById(Context context, int resId) {
        return setCommonButtonText(context.getString(resId));
    }

    public CommonDialog setCommonListener(View.OnClickListener listener) {
        commonListener = listener;
        return this;
    }

    /** Shows the dialog in the activity the context belongs to; other contexts show nothing. */
    public void showDialog(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setVisibility(showTitle && !TextUtils.isEmpty(titleText) ? View.VISIBLE : View.GONE);
        root.addView(title);
        TextView body = new TextView(context);
        body.setId(android.R.id.message);
        body.setText(bodyText);
        body.setTextColor(Color.DKGRAY);
        body.setGravity(Gravity.CENTER);
        body.setPadding(0, pad, 0, pad);
        root.addView(body);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        Button left = new Button(context);
        left.setId(android.R.id.button2);
        left.setText(leftButtonText);
        left.setVisibility(showLeftButton || !TextUtils.isEmpty(leftButtonText) ? View.VISIBLE : View.GONE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button common = new Button(context);
        common.setId(android.R.id.button1);
        common.setText(commonButtonText);
        common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (commonListener != null) {
                    commonListener.onClick(v);
                }
            }
        });
        buttons.addView(common, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }
}
