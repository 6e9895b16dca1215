/*
 * Serializable named group that wraps a list of CollectCPCBean items and has its own spoor string.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;
import java.util.List;

public class CollectCPCItems implements Serializable{

    public String groupName;
    public String spoor;

    public List<CollectCPCBean> itemInfos;
}
