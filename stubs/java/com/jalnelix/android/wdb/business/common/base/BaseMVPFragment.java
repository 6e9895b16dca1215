package com.jalnelix.android.wdb.business.common.base;

import android.os.Bundle;
import android.view.View;

import com.jalnelix.android.lib.mvp.base.MvpPresenter;

/**
 * Stand-in for the maker's MVP fragment (outside code, not available here). The presenter from
 * {@link #createPresenter()} is made when the fragment's view is first created, attached to the
 * fragment while its view lives (onViewCreated to onDestroyView). {@link #onVisible()} is called
 * when the fragment becomes the one the user sees in a pager.
 */
public abstract class BaseMVPFragment<V, P extends MvpPresenter<V>> extends UTFragment {
    private MvpPresenter<V> presenter;

    protected abstract MvpPresenter<V> createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        return (P) presenter;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            onVisible();
        }
    }

    /** The fragment became visible to the user. */
    protected void onVisible() {
    }
}
