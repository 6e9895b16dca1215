package com.jalnelix.android.lib.protocol.thor;

import standin.CodedException;

/** Stand-in for the maker's network error (outside code, not available here): the server's error code and description. */
public class ThorException extends CodedException {
    /** Code of a call that never reached the server. */
    public static final int CODE_NETWORK = -1;

    public ThorException(int code, String description) {
        super(code, description);
    }

    public void setDescription(String description) {
        changeDescription(description);
    }

    public boolean isNetworkError() {
        return getCode() == CODE_NETWORK;
    }
}
