package com.jalnelix.android.lib.mvp.base;

/** Stand-in for the maker's MVP view mark (outside code, not available here). */
public interface MvpView {
}
