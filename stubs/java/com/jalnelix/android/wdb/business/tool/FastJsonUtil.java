package com.jalnelix.android.wdb.business.tool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/** Stand-in for the maker's JSON helper (outside code, not available here): fastjson; bad JSON throws. */
public class FastJsonUtil {

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static <T> T fromJson(String json, TypeReference<T> type) {
        return JSON.parseObject(json, type);
    }

    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }
}
