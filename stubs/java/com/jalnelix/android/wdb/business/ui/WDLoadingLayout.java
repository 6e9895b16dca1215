/** Stand-in for the maker's loading layout (outside code, not available here). */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;

/**
 * A frame that holds its content and shows a state panel over it: loading, error (with "重试",
 * which calls the retry listener, or re-runs the last showLoadingOnlyFirst callback when no
 * listener is set), empty, or none (showNormal/showData). Built on LoadingInfoView, so one view
 * serves code that casts it to either.
 */
public class WDLoadingLayout extends LoadingInfoView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    public interface OnRetryListener {
        void onRetry(Object target);
    }

    public interface LoadingCallback {
        void onLoading();
    }

    /** What the panel shows: a page state with an icon and a text for the error and empty states. */
    public static class LoadingState {
        int pageState = STATE_NORMAL;
        int errorIconId;
        String errorContent;

        public static LoadingState empty() {
            return new LoadingState().setPageState(STATE_EMPTY);
        }

        public LoadingState setPageState(int pageState) {
            this.pageState = pageState;
            return this;
        }

        public LoadingState setErrorIconId(int errorIconId) {
            this.errorIconId = errorIconId;
            return this;
        }

        public LoadingState setErrorContent(String errorContent) {
            this.errorContent = errorContent;
            return this;
        }
    }

    private OnRetryListener onRetryListener;
    private LoadingCallback loadingCallback;
    private boolean loadingShown;

    public WDLoadingLayout(Context context) {
        super(context);
    }

    public WDLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    @Override
    public void showLoading() {
        loadingShown = true;
        super.showLoading();
    }

    /** Shows the loading panel only the first time, then runs the callback, which retry re-runs. */
    public void showLoadingOnlyFirst(LoadingCallback callback) {
        loadingCallback = callback;
        if (!loadingShown) {
            showLoading();
        }
        if (callback != null) {
            callback.onLoading();
        }
    }

    public void showNormal() {
        dimissLoading();
    }

    public void showData() {
        dimissLoading();
    }

    public void showError() {
        showError((CharSequence) null);
    }

    @Override
    public void showError(CharSequence message) {
        super.showError(message);
    }

    public void showRetry() {
        showError();
    }

    public void updateLoadingState(LoadingState state) {
        if (state == null || state.pageState == STATE_NORMAL) {
            showNormal();
        } else if (state.pageState == STATE_LOADING) {
            showLoading();
        } else {
            boolean error = state.pageState == STATE_ERROR;
            String text = state.errorContent;
            if (error && (text == null || text.length() == 0)) {
                text = DEFAULT_ERROR_TEXT;
            }
            showPanel(false, state.errorIconId, text, error, null);
        }
    }

    @Override
    protected void onRetryClick() {
        if (onRetryListener != null) {
            onRetryListener.onRetry(this);
        } else if (loadingCallback != null) {
            showLoading();
            loadingCallback.onLoading();
        } else {
            super.onRetryClick();
        }
    }
}
