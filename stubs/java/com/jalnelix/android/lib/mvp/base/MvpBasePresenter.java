package com.jalnelix.android.lib.mvp.base;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the maker's MVP base presenter (outside code, not available here): it holds its
 * view weakly from attachView to detachView, so answers that come back after the view went are
 * dropped by the isViewAttached() checks of its subclasses.
 */
public class MvpBasePresenter<V> implements MvpPresenter<V> {
    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
