package com.jalnelix.login.model.response;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/** Stand-in for the maker's signed-in account record (outside code, not available here), read from the stand-in server's user. */
public class LoginResponse implements Serializable {
    public String userId;
    public String uss;
    public boolean isBindWechat;
    public UserInfo info = new UserInfo();
    public User user = new User();
    /** Extra account flags, e.g. "examined". */
    public HashMap<String, String> infoMap = new HashMap<>();

    public static class UserInfo implements Serializable {
        public String nickName;
        public String headImgUrl;
        public String gender;
        public String introduction;
        public String wxNickName;
        public String wxHeadImgUrl;
    }

    public static class User implements Serializable {
        public String phone;
    }

    /** The record of a server user (null for null). */
    public static LoginResponse from(JSONObject u) {
        if (u == null) {
            return null;
        }
        LoginResponse r = new LoginResponse();
        r.userId = u.getString("userId");
        r.uss = u.getString("uss");
        r.isBindWechat = u.getBooleanValue("isBindWechat");
        r.info.nickName = u.getString("userNickName");
        r.info.headImgUrl = u.getString("userHeadUrl");
        r.info.gender = u.getString("gender");
        r.info.introduction = u.getString("userDes");
        r.info.wxNickName = u.getString("wxNickName");
        r.info.wxHeadImgUrl = u.getString("wxHeadImgUrl");
        r.user.phone = u.getString("phone");
        if (u.containsKey("examined")) {
            r.infoMap.put("examined", u.getString("examined"));
        }
        return r;
    }
}
