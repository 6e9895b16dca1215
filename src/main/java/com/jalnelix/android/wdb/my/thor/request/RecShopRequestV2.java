package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * 主播推荐微店请求参数
 */

public class RecShopRequestV2 implements Serializable {
    /**
     * A string code, so pass "1", "2" or "3" rather than an int.
     */
    public String type;// 排序类型（1综合 2销量 3价格）
    /**
     * page and limit start at 0 here, so callers must set them.
     */
    public int page;// 第几页（默认1）
    public int limit;// 每页数量（默认10）
}
