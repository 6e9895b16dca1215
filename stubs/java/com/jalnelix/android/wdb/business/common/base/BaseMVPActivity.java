package com.jalnelix.android.wdb.business.common.base;

import android.os.Bundle;

import com.jalnelix.android.lib.mvp.base.MvpPresenter;

/**
 * Stand-in for the maker's MVP base screen (outside code, not available here): the presenter from
 * {@link #createPresenter()} is attached to this screen in onCreate and detached in onDestroy.
 */
public abstract class BaseMVPActivity<V, P extends MvpPresenter<V>> extends DefaultActivity {
    private P presenter;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public P getPresenter() {
        return presenter;
    }
}
