/*
 * Wraps one function entry of the mine page in a nested RenderDataJson carrying its share URL,
 * title, icon, description, click target and share identifier, and both levels are Serializable.
 */
package com.jalnelix.android.wdb.my.thor.model.my;

import java.io.Serializable;

/**
 * 我的页面 —— 首次加载 功能列表
 */
public class MineFunctionBean implements Serializable {


    public  RenderDataJson renderDataJson;

    public static class RenderDataJson implements Serializable {


        /**
         * 分享参数
         */
        public String shopAppUrl;

        /**
         * title
         */
        public String name;

        /**
         * cover url
         */
        public String iconUrl;

        /**
         * 描述
         */
        public String desc;

        /**
         * 点击参数
         */
        public String contentUrl;

        /**
         * 分享id
         */
        public String identifier;

    }

}
