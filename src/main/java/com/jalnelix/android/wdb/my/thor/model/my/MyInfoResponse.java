/*
 * Models the mine page: wallet-like entries as FinancesInfo, member level, order counts, social,
 * cart and points counters, feedback image, growth level and share theme. memberInfo and orderNum
 * start as new objects rather than null, while every other object field starts null. Only
 * FinancesInfo and MemberInfo define value equality, both through TextUtils.equals and
 * HashCodes.objectsHash.
 */
package com.jalnelix.android.wdb.my.thor.model.my;

import android.text.TextUtils;

import com.jalnelix.android.wdb.business.tool.collection.NonNullList;
import com.jalnelix.android.wdb.my.util.HashCodes;

import java.io.Serializable;

/**
 * 新版我的页面数据结构
 */
public class MyInfoResponse {
    /**
     * 我的钱包 栏目数据
     */
    public FinancesInfo cardBag;

    public long vpointDiscount;

    /**
     * 超级会员信息
     */
    public MemberInfo memberInfo = new MemberInfo();

    /**
     * 登录UserId
     */
    public String userID;

    public FinancesInfo insurance;
    public FinancesInfo installment;
    public FinancesInfo borrowMoney;
    public FinancesInfo footer;
    public FinancesInfo collectItemInfo;
    public FinancesInfo collectShopInfo;

    public NonNullList<order> orderNum = new NonNullList<>();
    /**
     * 动态数量
     */
    public long feedNum;
    /**
     * 喜欢数量
     */
    public long likedNum = 0;
    /**
     * 关注数量
     */
    public long collectUserNum;
    /**
     * 新增关注数量 如果为0不显示
     */
    public long newCollectUserNum;
    /**
     * 粉丝数量
     */
    public long fansNum;
    /**
     * 粉丝数量 如果为0不显示
     */
    public long newFansNum;

    public long experienceNum;

    /**
     * 微积分
     */
    public String weiPoint;
    /**
     * 购物车商品数量
     */
    public long cartNum;

    /**
     * 反馈资源
     */
    public Vibe vibe;
    /**
     * 是否展示微店管理入口
     */
    public boolean recycleShowInMyPag;

    /**
     * 等级描述
     */
    public UserGrowthLevel userGrowthLevel;


    /**
     * 分享主题
     */
    public ThemeInfo themeInfo;


    /**
     * Its defaults of zero ids and types and null strings are written out explicitly, and it is
     * the only nested type here that is not Serializable.
     */
    public static class ThemeInfo {
        public int themeId = 0;
        public String themeName = null;
        public int themeType = 0;
        public String sampleImg = null;
        public String resUrl = null;
    }

    public static class UserGrowthLevel implements Serializable {
        public String levelTag;

        public String jumpUrl;
    }

    public static class Vibe implements Serializable {
        public String img;
        public int type;
    }

    /**
     * Pairs an order count with a string type, and is the element type of orderNum.
     */
    public static class order implements Serializable {
        // 对应订单个数
        public int num;
        // 跳转地址
        public String type;

        /**
         * Builds a debug string such as order{num=2, type='3'}, and a null type prints as 'null'.
         */
        @Override
        public String toString() {
            return "order{" +
                    "num=" + num +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Shared shape for cardBag, insurance, installment, borrowMoney, footer and the two collect
     * entries; it is final, so no subclass can change its equality.
     */
    public static final class FinancesInfo implements Serializable {
        // 我的钱包 栏目文案
        public String content;
        // 我的钱包 栏目跳转链接
        public String redirectUrl;
        // 我的钱包 栏目图片链接
        public String icon;
        // 我的钱包 钱包总数
        public String num;
        // 我的钱包和积分两个板块的标题
        public String title;
        // 我的钱包和积分两个板块的描述
        public String desc;
        // 是不是金融的入口
        public boolean isFinanceEntrance;
        // whether the description is shown highlighted
        public boolean highlight;

        public FinancesInfo() {}

        /**
         * Fills only content, redirectUrl and num; icon, title and desc stay null and both flags
         * stay false.
         */
        public FinancesInfo(String content, String redirectUrl, String num) {
            this.content = content;
            this.redirectUrl = redirectUrl;
            this.num = num;
        }

        /**
         * Matches redirectUrl, num, content, desc, icon and isFinanceEntrance; title and highlight
         * are not compared, so entries that differ only in those are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof FinancesInfo)) {
                return false;
            }
            FinancesInfo that = (FinancesInfo) o;
            return TextUtils.equals(redirectUrl, that.redirectUrl)
                    && TextUtils.equals(num, that.num)
                    && TextUtils.equals(content, that.content)
                    && TextUtils.equals(desc, that.desc)
                    && TextUtils.equals(icon, that.icon)
                    && isFinanceEntrance == that.isFinanceEntrance;
        }

        /**
         * Passes the six fields that equals compares to HashCodes.objectsHash, so title and
         * highlight are left out here as well.
         */
        @Override
        public int hashCode() {
            return HashCodes.objectsHash(redirectUrl, num, content, desc, icon, isFinanceEntrance);
        }
    }

    public static final class MemberInfo implements Serializable {

        // level 等级
        public int level;

        // 分数
        public float score;

        // 跳转地址
        public String memberInfoH5Url;

        /**
         * Compares level and score with == and the H5 URL with TextUtils.equals; for example, two
         * default instances holding 0, 0.0f and null are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MemberInfo)) {
                return false;
            }
            MemberInfo that = (MemberInfo) o;
            return level == that.level
                    && score == that.score
                    && TextUtils.equals(memberInfoH5Url, that.memberInfoH5Url);
        }

        /**
         * Passes level, score and memberInfoH5Url, the fields that equals compares, to
         * HashCodes.objectsHash.
         */
        @Override
        public int hashCode() {
            return HashCodes.objectsHash(level, score, memberInfoH5Url);
        }
    }
}
