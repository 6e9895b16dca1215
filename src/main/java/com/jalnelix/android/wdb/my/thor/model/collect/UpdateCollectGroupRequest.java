/*
 * Serializable request with a group's editable fields. hide and type are sent as strings, not
 * numbers.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class UpdateCollectGroupRequest implements Serializable {
    public String groupId;
    public String groupName;
    public String groupDescription;
    public String groupImage;
    public String hide;
    public String type;
}
