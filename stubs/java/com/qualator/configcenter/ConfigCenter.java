package com.qualator.configcenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import standin.config.StandInConfig;

/** Stand-in for the maker's config center (outside code, not available here): values from standin/config.json. */
public class ConfigCenter {

    private static final ConfigCenter INSTANCE = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /** The value configured under key, read as the given type, or null when there is none. */
    public <T> T getConfigSync(Context context, String key, Class<T> type) {
        String text = StandInConfig.text(key);
        return text == null ? null : JSON.parseObject(text, type);
    }
}
