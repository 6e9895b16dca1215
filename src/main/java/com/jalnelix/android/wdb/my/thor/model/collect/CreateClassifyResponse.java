/*
 * Serializable pair of a string group id and an isSuccess flag.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class CreateClassifyResponse implements Serializable{

    public String groupId;
    public boolean isSuccess;

}
