/*
 * Describes one permission row with name, sub, des, p, a row kind from 1 to 4, and whether access
 * is allowed.
 */
package com.jalnelix.android.wdb.my.thor.model.my;

public class PermissionDesModel {

    public String name;
    public String sub;
    public String des;
    public String p;
    public int type; // 1:分组 2: 权限 , 3: 小范围权限(不在list中展示、只是做一个对应关系), 4. 说明文案
    public boolean hasAllow; // 是否允许访问
}
