/*
 * Serializable holder for one success flag, the same shape as BoolSuccessResult.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class ShielduserFeedBean  implements Serializable{

    public boolean success;

}
