/*
 * Moves a shop between follow-list groups, optionally with a tag name, remark, action id and adsk;
 * groupId starts as "0" instead of null.
 */
package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * 更新关注列表的分组
 */
public class UpdateShopToClassifyRequest implements Serializable {
    /** 目标分类的id */
    public String groupId;
    /** 更新哪个微店 */
    public String shopId;
    /** 原分类的id */
    public String originalGroupId;
    // 分组名称
    public String tagName;
    /** 设置备注名信息 */
    public String remark;

    /** 修改分组touchId */
    public String actionId;

    public String adsk;

    public UpdateShopToClassifyRequest() {
        this.groupId = "0";
    }

    /**
     * Lists only groupId, shopId, originalGroupId and remark; for example, with only shopId s1 set
     * it gives UpdateShopToClassifyRequest{groupId='0', shopId='s1', originalGroupId='null',
     * remark='null'}.
     */
    @Override
    public String toString() {
        return "UpdateShopToClassifyRequest{" +
                "groupId='" + groupId + '\'' +
                ", shopId='" + shopId + '\'' +
                ", originalGroupId='" + originalGroupId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
