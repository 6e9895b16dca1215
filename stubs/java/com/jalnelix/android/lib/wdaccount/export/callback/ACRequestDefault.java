package com.jalnelix.android.lib.wdaccount.export.callback;

import com.jalnelix.android.lib.wdaccount.core.model.ACException;

/** Stand-in for the maker's account request callback with an answer (outside code, not available here); a failure is ignored unless overridden. */
public class ACRequestDefault {
    public void onRequestSuccess(String response) {
    }

    public void onRequestFail(ACException exception) {
    }
}
