/*
 * Serializable parameters for the anchor's recommended shops, keyed by user id and group id, with
 * two encoded pass-through strings.
 */
package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * 主播推荐微店请求参数
 */

public class RecShopRequest implements Serializable {
    public String userId;
    public String groupId;
    /** 传过来的微店分类名称，因此处仅仅是拿来做埋点，所以做了encode */
    public String groupName;
    /** 传过来的微店背景色，因此处只做透传，所以做了encode */
    public String flShopGroupBackgroud;
}
