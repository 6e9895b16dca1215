/** Stand-in for the maker's loading/empty/error state view (outside code, not available here). */
package com.jalnelix.android.wdb.business.ui.origin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalnelix.android.lib.protocol.thor.ThorException;

/**
 * A frame whose top panel shows one state over whatever it holds: loading (a spinner and
 * "加载中..."), an error (its text and a "重试" button that calls the refresh listener) or no data
 * (an image, a text and, in the small style, a button). With no state shown the panel is gone.
 * Panel views carry framework ids: android.R.id.progress, icon, message, button1 (retry) and
 * button2 (the no-data button).
 */
public class LoadingInfoView extends FrameLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    public static final String LOADING_TEXT = "加载中...";
    public static final String RETRY_TEXT = "重试";
    public static final String DEFAULT_ERROR_TEXT = "加载失败，请重试";

    protected final LinearLayout panel;
    protected final ProgressBar progressBar;
    protected final ImageView iconView;
    protected final TextView messageView;
    protected final Button retryButton;
    protected final Button noDataButton;
    private RefreshListener refreshListener;

    public LoadingInfoView(Context context) {
        this(context, null);
    }

    public LoadingInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        int pad = dp(16);
        panel.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        progressBar.setId(android.R.id.progress);
        iconView = new ImageView(context);
        iconView.setId(android.R.id.icon);
        messageView = new TextView(context);
        messageView.setId(android.R.id.message);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        retryButton = new Button(context);
        retryButton.setId(android.R.id.button1);
        retryButton.setText(RETRY_TEXT);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick();
            }
        });
        noDataButton = new Button(context);
        noDataButton.setId(android.R.id.button2);
        panel.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        panel.addView(iconView, new LinearLayout.LayoutParams(dp(96), dp(96)));
        panel.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        panel.addView(retryButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        panel.addView(noDataButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panel.setVisibility(GONE);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void showLoading() {
        showPanel(true, 0, LOADING_TEXT, false, null);
    }

    /** Hides the panel, whatever state it shows. */
    public void dimissLoading() {
        panel.setVisibility(GONE);
    }

    public void showError(ThorException e) {
        showError(e == null ? null : e.getDescription());
    }

    public void showError(int code, ThorException e) {
        showError(e);
    }

    public void showError(int code, String message) {
        showError(message);
    }

    protected void showError(CharSequence message) {
        showPanel(false, 0, TextUtils.isEmpty(message) ? DEFAULT_ERROR_TEXT : message, true, null);
    }

    /**
     * Shows the no-data state from the bundle's "drawableId", "message", and, for the "small"
     * style, "buttontext" (the button getmSmallNoDataBt returns).
     */
    public void showNoData(FragmentActivity activity, Bundle bundle) {
        Bundle b = bundle == null ? new Bundle() : bundle;
        String buttonText = "small".equals(b.getString("style")) ? b.getString("buttontext") : null;
        showPanel(false, b.getInt("drawableId"), b.getString("message"), false, buttonText);
    }

    public Button getmSmallNoDataBt() {
        return noDataButton;
    }

    protected void onRetryClick() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    protected void showPanel(boolean loading, int iconId, CharSequence message, boolean retry, String buttonText) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        if (iconId != 0) {
            iconView.setImageResource(iconId);
        }
        iconView.setVisibility(iconId != 0 ? VISIBLE : GONE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        retryButton.setVisibility(retry ? VISIBLE : GONE);
        noDataButton.setText(buttonText);
        noDataButton.setVisibility(TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);
        panel.setVisibility(VISIBLE);
        panel.bringToFront();
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
