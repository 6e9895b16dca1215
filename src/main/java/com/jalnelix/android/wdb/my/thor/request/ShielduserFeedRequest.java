/*
 * Names the shop whose user feed is to be blocked.
 */
package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * 屏蔽用户动态请求请求
 */
public class ShielduserFeedRequest implements Serializable {

    public String shopId;
}
