package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * page and limit start at 0 and rec at false, so callers set them explicitly.
 */
public class WeiSyveVanListRequest implements Serializable {

    /**
     * 关注列表的分组id
     */
    public String groupId;

    /**
     * 当前用户的Id
     */
    public String userId;

    /**
     * 是否包含推荐的分类.
     * false: 不包含
     * true: 一起返回
     */
    public boolean rec;

    /**
     * 第几页
     */
    public int page;

    /**
     * 每页大小
     */
    public int limit;

    /**
     * 置顶的shopId
     */
    public String topShopId;
}
