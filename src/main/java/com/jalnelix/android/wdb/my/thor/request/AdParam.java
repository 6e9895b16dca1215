/*
 * Serializable bundle of tracking strings: action, target id and type, biz, adsk and shop id, all
 * null until set.
 */
package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

public class AdParam implements Serializable {
    /**
     * 埋点数据action
     */
    public String action;
    /**
     * 埋点数据targetId
     */
    public String targetId;
    public String targetType;
    /**
     * 埋点数据biz
     */
    public String biz;
    /**
     * 埋点数据adsk
     */
    public String adsk;
    /**
     * 埋点数据shopId
     */
    public String shopId;
}
