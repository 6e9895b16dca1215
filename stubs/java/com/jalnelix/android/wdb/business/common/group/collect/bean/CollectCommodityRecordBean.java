/** Stand-in for the maker's product-favourite result (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.group.collect.bean;

import java.io.Serializable;

/** The server's answer to a favourite change: its result code (0 = done). */
public class CollectCommodityRecordBean implements Serializable {
    public int code;
}
