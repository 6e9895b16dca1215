package com.jalnelix.android.lib.wdaccount.core.model;

/** Stand-in for the maker's account error (outside code, not available here): a code and a description for the user. */
public class ACException extends Exception {
    private final int code;
    private final String description;

    public ACException(int code, String description) {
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

    @Override
    public String toString() {
        return "ACException{code=" + code + ", description=" + description + "}";
    }
}
