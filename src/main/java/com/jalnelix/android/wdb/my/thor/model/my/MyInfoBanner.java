/*
 * Serializable list of banners, each holding only an image address and the address opened on
 * click.
 */
package com.jalnelix.android.wdb.my.thor.model.my;

import java.io.Serializable;
import java.util.List;

/**
 * 我的首页-banner请求
 */
public class MyInfoBanner implements Serializable {

    public List<BannerInfo> data;

    /**
     * banner类型
     */
    public static class BannerInfo implements Serializable {
        //banner图地址
        public String renderImage;
        //banner点击地址
        public String redirectUrl;
    }
}
