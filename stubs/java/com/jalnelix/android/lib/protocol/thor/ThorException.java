package com.jalnelix.android.lib.protocol.thor;

/** Stand-in for the maker's network error (outside code, not available here): the server's error code and description. */
public class ThorException extends Exception {
    /** Code of a call that never reached the server. */
    public static final int CODE_NETWORK = -1;

    private final int code;
    private String description;

    public ThorException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getMessage() {
        return description;
    }

    public boolean isNetworkError() {
        return code == CODE_NETWORK;
    }
}
