/*
 * Response for a shop collection page. It holds the creator, the shops, the counts, the follow and
 * thanks flags, the paging flag and the group's display fields. Static helpers read the hide flag
 * in either its string form or its int form.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class WeishopCollectShopBean implements Serializable {

    private static final String HIDE_CLOSE = "1";

    public String shareUrl;
    /**
     * Starts as a new Creator, so creator is not null unless the payload sets it to null.
     */
    public Creator creator = new Creator();
    public boolean lastPage;
    public boolean delete;

    /**
     * has_favorite(是否关注)
     */
    @JSONField(name = "hasFavorite")
    public boolean isFollow;

    /**
     * Fastjson reads this from the JSON key "favoriteGroupNum".
     */
    @JSONField(name = "favoriteGroupNum")
    public long followNumber;

    /**
     * 转发数
     */
    public long shareNumber;
    public long favourNumber;

    /**
     * 是否已感谢
     */
    public boolean hasThanks;
    public long browseNumber;

    public List<WeiSyveVanItemBean> shops;
    // 展示在合集中的合集名
    public String groupName;
    // 合集关系
    public String relationShip;
    /**
     * 合集背景图
     */
    public String flShopGroupBackgroud;

    /**
     * 合集描述
     */
    public String groupRemark;

    /**
     * 是否为所有人可见
     */
    public String hide;

    @Override
    public String toString() {
        return "WeishopCollectShopBean{" +
                "creator=" + creator +
                ", shops=" + shops +
                ", flShopGroupBackgroud='" + flShopGroupBackgroud + '\'' +
                ", groupRemark='" + groupRemark + '\'' +
                ", hide='" + hide + '\'' +
                '}';
    }

    /**
     * Returns true for null, empty or "1". For example, "0" gives false and "" gives true.
     */
    public static boolean isHideGroup(String hideVale) {
        return TextUtils.isEmpty(hideVale) || HIDE_CLOSE.equals(hideVale);
    }

    /**
     * Only 1 counts as hidden here. The int 0 is not hidden, while the empty string in the string
     * version is.
     */
    public static boolean isHideGroup(int hideVale) {
        return hideVale == 1;
    }

    /**
     * Nested creator details. Head URL and nickname default to "", and userId defaults to null.
     */
    public static final class Creator implements Serializable {
        public String userId;
        public String userHeadUrl = "";
        public String userNickName = "";

        @Override
        public String toString() {
            return "Creator{" +
                    "userHeadUrl='" + userHeadUrl + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userNickName='" + userNickName + '\'' +
                    '}';
        }
    }
}
