package com.jalnelix.android.lib.wdaccount.core.model;

import standin.CodedException;

/** Stand-in for the maker's account error (outside code, not available here): a code and a description for the user. */
public class ACException extends CodedException {

    public ACException(int code, String description) {
        super(code, description);
    }

    @Override
    public String toString() {
        return "ACException{code=" + getCode() + ", description=" + getDescription() + "}";
    }
}
