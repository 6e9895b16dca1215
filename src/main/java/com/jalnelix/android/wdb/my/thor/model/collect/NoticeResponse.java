/*
 * Holds a number and a shopList of NoticeBean entries.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

public class NoticeResponse {

    public int number;
    public List<NoticeBean> shopList;
}
