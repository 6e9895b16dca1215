/*
 * Serializable page of FollowUserModel entries, with a lastPage flag, trace id, tab type and user
 * name.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;
import java.util.List;

public class FollowUsersResponse implements Serializable {

    public boolean lastPage;
    public String traceId;
    public List<FollowUserModel> feedDataList;
    public int tabType;
    public String userName;

}
