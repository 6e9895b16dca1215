/*
 * Pairs a string action with an int type; ACTION_SHOW is 1 and ACTION_CANCLE is 2.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public class ShopAction {

    public static final int ACTION_SHOW = 1;
    public static final int ACTION_CANCLE = 2;

    public String action;
    public int type;

    public ShopAction(String action,int type){
        this.action = action;
        this.type = type;
    }
}
