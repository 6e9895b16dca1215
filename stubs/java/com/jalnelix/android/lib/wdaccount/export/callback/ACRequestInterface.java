package com.jalnelix.android.lib.wdaccount.export.callback;

import com.jalnelix.android.lib.wdaccount.core.model.ACException;

/** Stand-in for the maker's account request callback (outside code, not available here). */
public interface ACRequestInterface {
    void onRequestSuccess();

    void onRequestFail(ACException exception);
}
