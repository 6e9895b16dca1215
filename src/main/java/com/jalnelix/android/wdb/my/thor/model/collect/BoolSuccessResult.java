/*
 * Serializable holder for a single boolean success flag.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class BoolSuccessResult implements Serializable{

    public boolean success;

}
