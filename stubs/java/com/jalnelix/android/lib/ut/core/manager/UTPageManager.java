package com.jalnelix.android.lib.ut.core.manager;

import com.jalnelix.android.lib.ut.WDUT;

/** Stand-in for the maker's page tracker (outside code, not available here): the current page comes from {@link WDUT}. */
public class UTPageManager {

    private static final UTPageManager INSTANCE = new UTPageManager();

    public static UTPageManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentPageName() {
        return WDUT.getCurPage();
    }
}
