/*
 * Adds page and limit to the shop recommendation parameters inherited from RecShopRequest.
 */
package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * 主播推荐微店请求参数（不包含自己的微店）
 */

public class RecShopRecommendNoSelfRequest extends RecShopRequest implements Serializable {
    public int page;
    public int limit;
}
