package com.jalnelix.android.wdb.business.common.base;

import com.jalnelix.android.lib.mvp.base.MvpPresenter;

/** Stand-in for the maker's tracked MVP fragment (outside code, not available here): a {@link BaseMVPFragment} whose page is tracked as a {@link UTFragment}'s. */
public abstract class UTMVPFragment<V, P extends MvpPresenter<V>> extends BaseMVPFragment<V, P> {
}
