/*
 * Serializable request body for a group: name, int visibility value, image, description and user
 * id.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class ReqCreateClassifyBean implements Serializable{

    public String groupName;
    public int groupPublicVisual;
    public String groupImage;
    public String groupDescription;
    public String userId;

}
