package com.jalnelix.android.wdb.business.common.group.collect.bean;

import java.io.Serializable;

/**
 * Stand-in for the maker's "shop moved into a group" answer bean (outside code, not available
 * here): whether it worked, the group the shop is now in, and whether the shop is followed.
 */
public class MoveClassifyResponse implements Serializable {
    public boolean success;
    public String groupId;
    public boolean hasCollect;
}
