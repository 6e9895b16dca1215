package com.jalnelix.android.lib.mvp.base;

/** Stand-in for the maker's MVP presenter contract (outside code, not available here): it is attached to its view while the view lives. */
public interface MvpPresenter<V> {
    void attachView(V view);

    void detachView();
}
