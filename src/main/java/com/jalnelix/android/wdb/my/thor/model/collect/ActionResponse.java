/*
 * Plain carrier of a count and a favorite flag, with no behaviour.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

/**
 * 喜欢和取消喜欢相关数据
 */

public class ActionResponse {

    public long number;
    public boolean hasFavorite;

}
