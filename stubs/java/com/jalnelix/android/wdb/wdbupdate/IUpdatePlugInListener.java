/** Stand-in for the maker's app-update listener (outside code, not available here). */
package com.jalnelix.android.wdb.wdbupdate;

public interface IUpdatePlugInListener {

    /** 0: the check failed, 1: up to date, 2: an update is available. */
    void onUpdateReturn(int updateStatus);
}
