/*
 * Holds a list of users, each with follow state, agreement flag, rebuy rate, fan count and a
 * nested profile, and every level is Serializable.
 */
package com.jalnelix.android.wdb.my.thor.model.my;

import java.io.Serializable;
import java.util.List;

public class MedusaUserInfo implements Serializable {


    public List<UsersBean> users;

    public static class UsersBean implements Serializable {

        /**
         * Boxed, so it can be null when unset; fansNum is boxed the same way, while checkAgreement
         * defaults to false.
         */
        public Boolean followed;

        public boolean checkAgreement;

        public String rebuyRate;

        public Integer fansNum;

        public String userId;

        public UserInfoBean userInfo;

        public static class UserInfoBean implements Serializable {

            public String userHeadUrl;
            /** 主播用户id */
            public String userId;
            /** 主播昵称 */
            public String userNickName;
        }
    }
}
