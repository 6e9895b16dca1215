package com.jalnelix.android.wdb.business.common.group.collect.bean;

import java.io.Serializable;

/** Stand-in for the maker's shop-collection answer bean (outside code, not available here): whether the change was made. */
public class SimpleResponse implements Serializable {
    public boolean success;
}
