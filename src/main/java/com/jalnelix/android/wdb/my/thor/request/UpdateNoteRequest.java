package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * Sets the note (mark name) the buyer keeps for another user.
 */
public class UpdateNoteRequest implements Serializable {

    public String userId;
    public String note;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
